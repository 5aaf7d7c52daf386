/*
 * Sets up an inherited image loader with a cut-image URL from string resources, the given width
 * and height, and a save path for that size. It then passes each lookup by image id, with its
 * callback, to the parent's getBitmapFromImgidNotCut.
 */
package selnotia.img;

import android.content.Context;
import android.graphics.Bitmap;

import selnotia.jgzp.R;

public class CommCutImgUtil extends ImageNetUtils{
	
	public CommCutImgUtil( Context ctx,int w,int h){
		super(ctx);
		
		REMOTE_IMG_URL=ctx.getResources().getString(R.string.comm_cut_img_url);
				
		wParam=w;
		hParam=h;
		
		IMG_SHOW_HEIGHT=h;
		IMG_SHOW_WIDTH=w;
		
		// Each size gets its own path name, so 120 by 80 gives img_120_80.
		IMG_SAVE_PATH="img_"+w+"_"+h;
		
		DEFAULT_IMG=decodeImageRes(R.drawable.shop_service_g_1);
		
		}
	
	/**
	 * Same setup as the two-size constructor, except that bTextView is passed to the parent.
	 */
	public CommCutImgUtil( Context ctx,int w,int h,boolean bTextView){
		super(ctx,bTextView);
		
		REMOTE_IMG_URL=ctx.getResources().getString(R.string.comm_cut_img_url);
		
		wParam=w;
		hParam=h;
		
		IMG_SHOW_HEIGHT=h;
		IMG_SHOW_WIDTH=w;
		
		IMG_SAVE_PATH="img_"+w+"_"+h;
		
		DEFAULT_IMG=decodeImageRes(R.drawable.shop_service_g_1);
		
		}
	
	 public Context getContext(){
			return context;
		}
	     
	    public Bitmap getCommBmp(String img_id,SelnotiaLoadImageCallback callback) {
	    	
	    	return super.getBitmapFromImgidNotCut(img_id,callback);
	    	
		
	}
	    
	  //设定默认图标
	    public void setDefaultImg(Bitmap bm){
	    	DEFAULT_IMG=bm;
	    }
	    
	    
}
