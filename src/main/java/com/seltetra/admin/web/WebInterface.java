/*
 * Exposes native functions to page script in a WebView. Each @JavascriptInterface method parses
 * its string or JSON arguments and then either acts directly (dialer, SMS, navigation, key-value
 * storage) or forwards the work to the owning BaseAct. Results go back to script through callJS or
 * through callback names the activity stores. WebView calls these methods on its bridge thread,
 * not on the UI thread. Stored values share one XmlStored named "data", and setKeyValue writes an
 * expiry into the value that getKeyValue later checks. New pages open as WebAct instances, and
 * their url must stay inside the page folder.
 */
package com.seltetra.admin.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.seltetra.admin.act.BaseAct;
import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.act.WebAct;
import com.seltetra.admin.app.APP;
import com.seltetra.admin.config.Urls;
import com.seltetra.admin.config.XmlStored;
import com.seltetra.admin.pay.AliPay;
import com.seltetra.admin.pay.WxPay;
import com.unionpay.UPPayAssistEx;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：浏览器调用Android的接口
 */
public class WebInterface {
	/**
	 * Activity that receives every forwarded call and is used as the Context for intents, toasts
	 * and payments.
	 */
	private BaseAct mAct;
	/**
	 * Single store backing setKeyValue, getKeyValue and delKeyValue, so all three see the same
	 * keys.
	 */
	private XmlStored mXmlStored;
	
	public WebInterface(BaseAct act){
		mAct = act;
		mXmlStored = new XmlStored(mAct,"data");
	}
	
	/**
	 * 1.1.1	获取地址坐标值
	 */
	@JavascriptInterface
	public void getCoordinateValue(String fnc){
		// The result always goes to script, even with no location fix: a null location sends "{}"
		// so the callback still fires.
		String msg;
		BDLocation loc = APP.getLocation();
		if(loc == null){
			msg = "{}";
		} else {
			// Builds the JSON by hand with lon and lat as quoted strings, for example
			// {"lon":"116.4","lat":"39.9","add":"..."}, so script receives strings rather than
			// numbers.
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			String lat = String.valueOf(loc.getLatitude());
			String lon = String.valueOf(loc.getLongitude());
			buffer.append("\"lon\":\""+lon+"\"," );
			buffer.append("\"lat\":\""+lat+"\"," );
			
			String add = loc.getAddrStr();
			buffer.append("\"add\":\""+add+"\"" );
			buffer.append("}");
			
			msg = buffer.toString();
		}
		mAct.callJS(fnc, msg);
	}
	
	/**
	 * 1.1.2	导航接口
	 * @param start 起点坐标值
	 * @param end 终点坐标值
	 */
	@JavascriptInterface
	public void getNavigation(String start,String end){
		startNav(start,end);
	}
	
	/**
	 * 1.1.3	升级接口
	 * @param obj
	 */
	@JavascriptInterface
	public void nativeUpDate(String obj,String fnc){
		// All six keys are read with get* calls, so if any key is missing or has the wrong type a
		// JSONException is thrown and caught here. In that case the activity is never called and
		// fnc gets no reply.
		try {
			//[Version]=[2.2.0],[VersionUpgradeMessage]=[描述],[AppUpgradeLink]=[http://www.xxx.apk]
			//,[size]=[10000],[isForced]=[false],[isUpdate]=[true] 
			JSONObject json = new JSONObject(obj);
			String version = json.getString("Version");
			String message = json.getString("VersionUpgradeMessage");
			String link = json.getString("AppUpgradeLink");
			long size = json.getLong("size");
			
			boolean isForced = json.getBoolean("isForced");
			boolean isUpdate = json.getBoolean("isUpdate");
			
			mAct.nativeUpDate(version,message,link,size,isForced,isUpdate,fnc);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 1.1.4上传图片
	 */
	@JavascriptInterface
	public void uploadImage(String obj){
		// Every field is required; a missing one ends in the catch, and mAct.uploadImage is then
		// never reached.
		try {
			JSONObject json = new JSONObject(obj);
			String serverPath = json.getString("serverPath");
			int width = json.getInt("width");
			int height = json.getInt("height");
			int max = json.getInt("max");
			String jsFunc = json.getString("jsFunc");
			mAct.uploadImage(serverPath, width, height, max, jsFunc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 1.1.5上传照片
	 */
	@JavascriptInterface
	public void uploadPhoto(String obj){
		// Same required fields and failure behaviour as uploadImage, but forwarded to
		// mAct.uploadPhoto.
		try {
			JSONObject json = new JSONObject(obj);
			String serverPath = json.getString("serverPath");
			int width = json.getInt("width");
			int height = json.getInt("height");
			int max = json.getInt("max");
			String jsFunc = json.getString("jsFunc");
			mAct.uploadPhoto(serverPath, width, height, max, jsFunc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 1.1.6按钮匹配支付方式接口
	 * 此接口应和支付宝或微信支付接口合并到一起，保持原有支付方式接口不变，在此接口中匹配相应支付方式 
	 * @param payType 支付方式   wx支付   al支付   yl银联
	 * @param obj 支付订单json数据
	 * @param fnc 
	 */
	@JavascriptInterface
	public void callPayment(String payType,String obj,String fnc){
		// In each branch the callback name is stored on the activity before the payment is
		// started. An unrecognised payType only logs a warning, and no callback is stored or
		// called.
		if("wx".equals(payType)){//纳入微信支付
			mAct.setWxPayFnc(fnc);
			new WxPay(mAct).pay(obj);
		} else if("al".equals(payType)){//纳入支付宝支付
			mAct.setAlPayFnc(fnc);
			new AliPay(mAct).pay(obj);
		} else if("yl".equals(payType)){//纳入银联支付
			mAct.setYlPayFnc(fnc);
			Log.i("tag", "obj = "+obj);
			
			try { //服务器端返回 {"tn":"201608021613208846540"}
				// The order JSON must contain "tn"; without it the JSONException is caught and the
				// UnionPay payment never starts.
				JSONObject json = new JSONObject(obj);
				String tn = json.getString("tn");
				Log.i("tag", "tn = "+tn);
					
				// serverMode参数解释：
				// 00 - 启动银联正式环境
				// 01 - 连接银联测试环境
				final String serverMode = "00";
		        UPPayAssistEx.startPayByJAR(mAct, WebAct.class, null, null, tn, serverMode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		} else {
			Log.w("tag", "未知支付方式");
		}
	}
	
	
	/**
	 * 1.1.7	调用微信或朋友圈分享后反馈接口
	 * js返回的参数案例：{"shareUrl":"http://www.baidu.com","shareTitle":"测试分享标题","shareContent":"测试分享内容","sharePic":"https://www.baidu.com/img/bdlogo.png","shareMethod":""pyq""}
	 * 分享成功后 {"zt", "1"}      分享失败后 {"zt", "0"}
	 * @param obj 
	 * @param fnc 
	 */
	@JavascriptInterface
	public void callSharing(String obj,String fnc){
		// Parsing of the share JSON and the success or failure reply described above are both left
		// to the activity.
		mAct.shared(obj,fnc);
	}
	
	
	/**
	 * 1.1.8	下拉刷新接口
	 * @param fnc
	 */
	@JavascriptInterface
	public void pullDownRefresh(String fnc){
		mAct.pullDownRefresh(fnc);
	}
	
	/**
	 * 1.1.9	上拉加载接口
	 * @param fnc
	 */
	@JavascriptInterface
	public void pullUpRefresh(String fnc){
		mAct.pullUpRefresh(fnc);
	}
	
	/**
	 * 1.1.1.0	摇一摇接口
	 * @param fnc  上述JS方法中回调函数名称
	 */
	@JavascriptInterface
	public void openShake(String fnc){
		mAct.openShake(fnc);
	}
	
	/**
	 * 1.1.1.1	摇一摇关闭接口
	 */
	@JavascriptInterface
	public void closeShake(){
		mAct.closeShake();
	}
	
	/**
	 * 1.1.1.2	消息数接口
	 * @param index
	 * @param number
	 */
	@JavascriptInterface
	public void setTipNumber(int index,int number){
		mAct.setTipNumber(index, number);
	}
	
	/**
	 * 1.1.1.3	 拨打电话接口
	 * @param number 电话号码
	 */
	@JavascriptInterface
	public void callPhoneNumber(String number){
		// ACTION_VIEW with a tel: URI opens the dialer with the number filled in, rather than
		// placing the call directly.
		Uri uri = Uri.parse("tel:" + number);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		mAct.startActivity(intent);
	}
	
	/**
	 * 1.1.1.4 发送短信接口
	 * @param number 电话号码
	 */
	@JavascriptInterface
	public void mesagePhoneNumber(String number){
		Uri smsToUri = Uri.parse("smsto:" + number);
		// SENDTO with an smsto: URI opens a messaging app addressed to the number, and the body is
		// preset to empty.
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		mAct.startActivity(intent);
	}
	
	
	/**
	 * 1.1.1.6 遮罩层接口 打开
	 */
	@JavascriptInterface
	public void openScreenMask(){
		mAct.showMask(true);
	}
	
	/**
	 * 1.1.1.7 遮罩层接口 关闭
	 */
	@JavascriptInterface
	public void closeScreenMask(){
		mAct.showMask(false);
	}
	
	/**
	 * 1.1.1.8 设置本地储存数据和失效时间
	 * @param key
	 * @param value
	 * @param expires 有效时长（秒）
	 */
	@JavascriptInterface
	public void setKeyValue(String key,String value,long expires){
		// When expires is greater than zero, the absolute expiry time in milliseconds is appended
		// after "@ttt". For example, value "v" with expires 60 at time T is stored as "v@ttt"
		// followed by T+60000. When expires is zero or less, the value is stored as given and
		// never expires.
		String data = value;
		if(expires > 0){
			data = data + "@ttt" + (System.currentTimeMillis() + (expires*1000));
		}
		mXmlStored.saveData(key, data);
	}
	
	/**
	 * 1.1.1.9 获取本地储存数据
	 * @param key
	 * @return
	 */
	@JavascriptInterface
	public String getKeyValue(String key){
		// A missing key and a stored empty string are handled the same way: both return null.
		String value = mXmlStored.readData(key, "");
		if(!value.equals("")){
			String[] data = value.split("@ttt");
			if(data != null){
				// A value with no "@ttt" marker splits into one part and is returned whole. With a
				// marker, part 1 is compared with the current time, and an expired entry returns
				// null but stays in storage.
				if(data.length > 1){
					if(Long.parseLong(data[1]) < System.currentTimeMillis()){
						value = null;
					} else {
						value = data[0];
					}
				}
			}
		} else {
			value = null;
		}
		
		return value;
	}
	
	/**
	 * 1.1.2.0删除本地储存数据
	 * @param key
	 */
	@JavascriptInterface
	public void delKeyValue(String key){
		mXmlStored.remove(key);
	}
	
	/**
	 * 1.1.2.1 设置titlebar显隐
	 */
	@JavascriptInterface
	public void setTitleBar(boolean isShow){
		mAct.showTitleLayout(isShow);
	}

	/**
	 * 1.1.2.2 设置menuBar显隐
	 */
	@JavascriptInterface
	public void setMenuBar(boolean isShow){
		mAct.showNavBar(isShow);
	}
	
	/**
	 * 1.1.2.3 关闭当前页状态并返回之前的页面状态
	 * @param backCount
	 */
	@JavascriptInterface
	public void backOldJSPage(String backCount,String fnc){
		// The sign is dropped, so "-2" and "2" both ask the activity to go back 2. A non-numeric
		// backCount throws NumberFormatException out of this method.
		int exit = Integer.parseInt(backCount);
		exit = Math.abs(exit);
		Log.i("tag", "exit = "+exit);
		mAct.exit(fnc,exit);
	}
	
	
	/** 
	 * 1.1.2.4 kill掉所有现有页面打开新页面（HTML 页名，页名，状态json）
	 * @param title 页名
	 * @param url HTML 页名
	 * @param value 是否关闭标题栏：0 是，否
	 */
	@JavascriptInterface
	public void openFirstPage(String url,String title,String value){
		// APP.kill runs first. The new page is then started from the MainAct that APP returns, and
		// nothing opens if that is null.
		APP.kill();
		MainAct mainAct = APP.getMainAct();
		if(mainAct != null){
			openNewJSPage(mainAct,url,title,value);
		}
	}
	
	/**
	 * 1.1.2.5 打开新页面（HTML 页名，页名，状态json）
	 * @param url HTML 页名
	 * @param title 页名
	 * @param obj 是否关闭标题栏：0 是，否
	 */
	@JavascriptInterface
	public void openNewJSPage(String url,String title,String obj){
		openNewJSPage(mAct,url,title,obj);
	}
	
	/**
	 * cnx must be an Activity because of the cast at the end. The url is resolved against
	 * Urls.HOST + "page/", so it is checked first so that it cannot climb out of that folder.
	 */
	public void openNewJSPage(Context cnx,String url,String title,String obj){
		if(!isInPageFolder(url)){
			Log.w("tag", "页面路径无效:" + url);
			return;
		}
		Intent intent = new Intent(cnx,WebAct.class);
		try {
			Log.i("tag", "obj:" + obj);
    		intent.putExtra("url",Urls.HOST+"page/"+url);
    		intent.putExtra("title",title);
    		// Each optional key becomes an extra only when present. If parsing fails partway, the
    		// extras already added are kept and the page still opens, because
    		// startActivityForResult is outside the try.
    		JSONObject json = new JSONObject(obj);
    		
    		if(json.has("leftName1")){
    			intent.putExtra("leftName1",json.getString("leftName1"));
    		}
    		if(json.has("leftFnc1")){
    			intent.putExtra("leftFnc1",json.getString("leftFnc1"));
    		}
    		if(json.has("leftName2")){
    			intent.putExtra("leftName2",json.getString("leftName2"));
    		}
    		if(json.has("leftFnc2")){
    			intent.putExtra("leftFnc2",json.getString("leftFnc2"));
    		}
    		
    		if(json.has("rightName1")){
    			intent.putExtra("rightName1",json.getString("rightName1"));
    		}
    		if(json.has("rightFnc1")){
    			intent.putExtra("rightFnc1",json.getString("rightFnc1"));
    		}
    		if(json.has("rightName2")){
    			intent.putExtra("rightName2",json.getString("rightName2"));
    		}
    		if(json.has("rightFnc2")){
    			intent.putExtra("rightFnc2",json.getString("rightFnc2"));
    		}
    		if(json.has("titleBar")){
    			intent.putExtra("titleBar",json.getBoolean("titleBar"));
    		}
    		if(json.has("menuBar")){
    			intent.putExtra("menuBar",json.getBoolean("menuBar"));
    		}
    		if(json.has("restPage")){
    			intent.putExtra("restPage",json.getString("restPage"));
    			Log.i("tag", "restPage:"+json.getString("restPage"));
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((Activity)cnx).startActivityForResult(intent, 2000);
	}
	
	/**
	 * Tracks directory depth across path segments and rejects the url as soon as ".." would go
	 * above the start. A null url is accepted. For example, "a/../../x" reaches depth 1, then 0,
	 * then -1 and returns false.
	 */
	private static boolean isInPageFolder(String url){
		if(url == null){
			return true;
		}
		// The query and fragment are cut off first, so "list.html?p=../.." is checked only as
		// "list.html" and passes.
		int cut = url.length();
		int q = url.indexOf('?');
		if(q >= 0){
			cut = q;
		}
		int h = url.indexOf('#');
		if(h >= 0 && h < cut){
			cut = h;
		}
		// Percent-decoding and turning backslashes into slashes mean that encoded or backslash
		// forms of ".." are counted as well.
		String path = Uri.decode(url.substring(0, cut)).replace('\\', '/');
		int depth = 0;
		for(String seg : path.split("/")){
			if(seg.equals("..")){
				depth--;
				if(depth < 0){
					return false;
				}
			} else if(!seg.isEmpty() && !seg.equals(".")){
				depth++;
			}
		}
		return true;
	}
	
	/**
	 * 启动导航 
	 * @param start 起始
	 * @param end 结束
	 */
	public void startNav(String start,String end){
		Intent intent = null;
		Log.i("tag", "start:"+start);
		Log.i("tag", "end:"+end);
		// Coordinates are expected as "lng，lat" joined by a full-width comma, so index 0 is
		// longitude and index 1 is latitude.
		String[] s = start.split("，");
		String[] e = end.split("，");
		
		// 校验起点坐标格式
		Double.parseDouble(s[1]);
		Double.parseDouble(s[0]);
		
		double endLat = Double.parseDouble(e[1]);
		double endLng = Double.parseDouble(e[0]);
		
		// Baidu Map is preferred and Amap is tried only if Baidu Map is absent. If neither is
		// installed, or URI parsing fails, intent stays null and the toast is shown instead.
		if(isInstalled("com.baidu.BaiduMap")){

			try {
				intent = Intent.parseUri("baidumap://map/navi?location="+endLat+","+endLng, 0);
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			
		} else if(isInstalled("com.autonavi.minimap")){
			try {

				intent = Intent.parseUri("androidamap://navi?sourceApplication=农机互助保险&lat="
						+endLat+"&lon="+endLng+"&dev=0", 0);
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			
		}
		if(intent != null){
			mAct.startActivity(intent);
		}else{
			Toast.makeText(mAct, "您的设备没有安装导航应用，建议下载百度地图", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds the list of all installed package names and checks for an exact match. A null package
	 * list counts as not installed.
	 */
	public boolean isInstalled(String packageName){
		//获取packagemanager
        final PackageManager packageManager = mAct.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名 
        List<String> packageNames = new ArrayList<String>();
        //判断package
        if(packageInfos !=null){
            for(int i =0; i<packageInfos.size();i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断是否安装该客户端
        return packageNames.contains(packageName);
	}
}
