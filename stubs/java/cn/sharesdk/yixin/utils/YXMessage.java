/*
 * Stand-in for the Yixin SDK's message class, which is not part of this project. The app only
 * receives it; it carries nothing here.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
