/*
 * Sets up the inherited loader with the show-image URL from resources, one fixed save path and a
 * default drawable, but no size, then passes lookups by id to the parent.
 */
package selnotia.img;

import android.content.Context;
import android.graphics.Bitmap;

import selnotia.jgzp.R;

public class CommImgUtil extends ImageNetUtils{
	
	public CommImgUtil( Context ctx){
		super(ctx);
		
		
		REMOTE_IMG_URL=ctx.getResources().getString(R.string.comm_show_img_url);
		
		IMG_SAVE_PATH="img_comm";
		
		DEFAULT_IMG=decodeImageRes(R.drawable.shop_service_g_1);
		
		}
	
	     
	    public Bitmap getCommBmp(String img_id,SelnotiaLoadImageCallback callback) {
	    	
	    	return super.getBitmapFromImgidNotCut(img_id,callback);
	    	
		
	}
	    
	    
	    
}
