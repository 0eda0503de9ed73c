/*
 * Holds shared static state and helper methods: static fields carry objects between callers, a
 * family of startThread methods runs DBOperation requests on worker threads, and the rest filter
 * code lists, fetch images from a fixed image host, save and scale bitmaps, and configure the
 * image loader. Each request method arms a 10-second timer that posts code 110, starts its worker
 * only after the current main-thread task, and reports a reply through ConstParas.handler with a
 * code made by prefixing "100" to the reply's type. Image methods that take an ImageView download
 * on a new thread and hand the bitmap back through a Handler on the calling thread's looper,
 * falling back to a default drawable when nothing decodes.
 */
package com.lorrovex.hyx.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.bean.Advert;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionExport;
import com.lorrovex.hyx.bean.Group;
import com.lorrovex.hyx.bean.GroupItem;
import com.lorrovex.hyx.bean.JsonParas;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.bean.TearchInformation;
import com.lorrovex.hyx.bean.TeatchAndkM;
import com.lorrovex.hyx.bean.UserInfor;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {
	/**
	 * These fields are read and written through static access from anywhere; this class only
	 * assigns them (through the two setters), so each value stays until something overwrites it or
	 * the process ends.
	 */
	public static Activity activity;
	public static String typeid;
	public static String timeid;
	public static GroupItem item;
	public static List<Group> cilcklist;
	public static List<Group> edit;
	public static UserInfor userinfor;
	public static List<Advert> adinfor;
	public static List<PicInformation> pic;
	public static TearchInformation tearch;
	public static List<LocalInformation> liststuxs;
	public static List<LocalInformation> liststujg;
	public static List<LocalInformation> listteajs;
	public static List<LocalInformation> listteajg;
	public static List<FieldModel> stulist;
	public static TeatchAndkM jm;
	public static List<FunctionExport> listexport;
	public static Bitmap bigpic;
	public static SelectFields[] stufields;
	public static void setadinfor(List<Advert> adverts){
		adinfor = adverts;
	}
	public static void setuserinfor(UserInfor userInfor){
		userinfor = userInfor;
	}
	
	/**
	 * 级联显示地址
	 */
	public static List<LocalInformation> judgeclist(LocalInformation depart,List<LocalInformation> clist){
		// Collects the direct children of depart: entries whose Code_prt equals depart's Code.
		// Entries whose Code equals their own Code_prt are skipped because those self-parented
		// entries form the top level that judgeFirst returns. Example: with depart code A and
		// entries (B, parent A), (A, parent A), (C, parent B), only B is returned, in clist order.
		List<LocalInformation> children = new ArrayList<LocalInformation>();
		LocalInformation infor = null;
		for(int i=0;i<clist.size();i++){
			infor = clist.get(i);
			if(infor.getCode_prt().equals(depart.getCode())){
				if(!infor.getCode().equals(infor.getCode_prt()))
					children.add(infor);
			}
		}
		return children;
	}
	/**
	 * 判断是不是省级地址
	 */
	public static List<LocalInformation> judgeFirst(List<LocalInformation> list){
		// An entry counts as top level when its Code equals its own Code_prt; the result keeps the
		// order of list, and an empty list gives an empty result.
		List<LocalInformation> listfirst = new ArrayList<LocalInformation>();
		for(int i=0;i<list.size();i++){
			LocalInformation infor = list.get(i);
			if(infor.getCode().equals(infor.getCode_prt())){
				listfirst.add(infor);
			}
		}
		return listfirst;
	}
	/**
	 * Starts a request thread once the caller's current main-thread task is done, so the handler that
	 * the caller installs in ConstParas.handler right after the call receives the reply.
	 */
	private static void start(final Thread thread) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				thread.start();
			}
		});
	}
	/**
	 * Sends a query built from table, where, order, ordertype and fields to DBOperation.getData on
	 * a worker thread. The timer is cancelled only once a message has been sent, so a null result
	 * or a reply that is not valid JSON leaves it running, and the handler gets 110 ten seconds
	 * after the call; a reply slower than ten seconds gives the handler both 110 and then the
	 * reply.
	 */
	public static void startThread(final String opstype, final String table,final String where, final String order, final String ordertype,
			final SelectFields[] fields) {
		// The timer is armed before the worker is even posted, so the ten seconds also cover the
		// wait until the main thread runs start's Runnable.
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				// ConstParas.handler is read when the timer fires, so the timeout goes to
				// whichever handler is installed at that moment, not necessarily the one present
				// at the call.
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){	
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.Where = where;
						paras.Order = order;
						paras.OrderType = ordertype;
						paras.setFields(fields);
						String result = dbo.getData(paras);
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								// The message code is the reply's type appended to "100": type 1
								// gives 1001 and type 12 gives 10012, while the reply's message
								// value becomes msg.obj.
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								// Cancelling after sendMessage means a timer that fires in between
								// can still deliver 110 just before or after the reply.
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						// A null or empty fields array skips the request and reports 1005 with an
						// empty string; a reply of type 5 produces the same code 1005.
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Same flow and codes as the query form, but without where and order values; the fields go to
	 * DBOperation.editData.
	 */
	public static void startThread(final String opstype, final String table,
			final SelectFields[] fields) {
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.setFields(fields);
						String result = dbo.editData(paras);
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Same flow and codes as startThread, with the fields passed to DBOperation.addData.
	 */
	public static void startThreadAdd(final String opstype, final String table,
			final SelectFields[] fields) {
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.setFields(fields);
						String result = dbo.addData(paras);
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Same flow and codes as startThread, with the fields passed to DBOperation.addDataRtnKey.
	 */
	public static void startThreadAddRtn(final String opstype, final String table,
			final SelectFields[] fields) {
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.setFields(fields);
						String result = dbo.addDataRtnKey(paras);
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Paged form of the query: pageindex and pagesize are passed as strings to DBOperation.getData
	 * next to the JsonParas; timeout and 1005 handling match startThread.
	 */
	public static void startThread2(final String opstype, final String table,final String where, final String order, final String ordertype,
			final SelectFields[] fields,final String pageindex,final String pagesize) {
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.Where = where;
						paras.Order = order;
						paras.OrderType = ordertype;
						paras.setFields(fields);
						String result = dbo.getData(paras,pageindex,pagesize);
						// As in startThread, the timer is cancelled only after the reply is sent, so
						// a null or unparsable result still gets the 110 timeout.
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Same flow and codes as startThread, with the fields passed to DBOperation.removeData.
	 */
	public static void startThreadDelete(final String opstype, final String table,
			final SelectFields[] fields) {
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.setFields(fields);
						String result = dbo.removeData(paras);
						// Cancelled after the reply is sent, as in startThread2: a null or
						// unparsable result still gets the 110 timeout.
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Same as startThreadDelete except that the fields go to DBOperation.removeDataT.
	 */
	public static void startThreadDelete2(final String opstype, final String table,
			final SelectFields[] fields) {
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				Message msg = ConstParas.handler.obtainMessage(110,"访问超时,请检查网络重新访问!");
				ConstParas.handler.sendMessage(msg);
			}
		}, 10000);// 10秒内未返回则提示访问超时
		start(new Thread(new Runnable() {
			public void run() {
				DBOperation dbo = new DBOperation();
				if(fields != null){
					if(fields.length > 0){
						JsonParas paras = new JsonParas();
						paras.OpsType = opstype;
						paras.Table = table;
						paras.setFields(fields);
						String result = dbo.removeDataT(paras);
						if (result != null) {
							try {
								JSONObject obj = new JSONObject(result);
								String action = "100"+obj.get("type").toString();
								Message msg = ConstParas.handler.obtainMessage(Integer.parseInt(action), obj.get("message"));
								ConstParas.handler.sendMessage(msg);
								time.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Message msg = ConstParas.handler.obtainMessage(1005,"");
						ConstParas.handler.sendMessage(msg);
						time.cancel();
					}
				}else{
					Message msg = ConstParas.handler.obtainMessage(1005,"");
					ConstParas.handler.sendMessage(msg);
					time.cancel();
				}
			}
		}));
	}
	/**
	 * Finds the first entry in list that has the same text as data and an id containing "Text". If
	 * that entry is data itself (same reference) data is returned, otherwise null marks data as a
	 * duplicate; so an entry whose own id lacks "Text" is also dropped when a same-text "Text"
	 * entry exists. With no such entry at all, data is returned unchanged.
	 */
	public static DataConstructor jugereset(DataConstructor data,List<DataConstructor> list){
		for(int i=0;i<list.size();i++){
			if(data.getText().equals(list.get(i).getText())
					&&list.get(i).getId().indexOf("Text")>-1){
				// 只保留同名 Text 项中的第一个
				if(data == list.get(i)){
					return list.get(i);
				}
				return null;
			}
		}
		return data;
	}
	/**
	 * Filters list in order: entries whose show is "0" are skipped, and of the rest only those
	 * jugereset returns are kept. Example: X(text Name, id Text1), Y(text Name, id Text2) and
	 * Z(text Age, show "0") give just X. Each entry rescans the whole list, so the cost grows with
	 * the square of its size.
	 */
	public static List<DataConstructor> jugelist(List<DataConstructor> list){
		List<DataConstructor> mlist = new ArrayList<DataConstructor>();
		for(int i=0;i<list.size();i++){
			DataConstructor mdata = null;
			if(!list.get(i).getShow().equals("0")){
				mdata= jugereset(list.get(i),list);
			}
			if(mdata!=null){
				mlist.add(mdata);
			}
		}
		return mlist;
	}
	
	/**
	 * Decodes the image at uri through the context's content resolver; any failure is logged and
	 * null is returned, so callers must check the result.
	 */
	public static Bitmap getBitmapFromUri(Context context,Uri uri){  
		 Bitmap bitmap = null;  
		 	try{
		 	bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);  
		 	}catch(Exception e){   
		 	Log.e("[Android]", e.getMessage());   
		 	Log.e("[Android]", "目录为："+uri);   
		 	e.printStackTrace();   
		 	}  
		 	return bitmap; 
		}
	/**
	 * Picks a drawable from one of two tables chosen by type: "2" covers icon codes "1" to "12",
	 * "1" covers "1" to "9"; for example geticon("3", "1") gives newshuodong. Unknown codes fall
	 * back to ic_launcher for type "2" and to schnews for type "1", and any other type returns
	 * ic_launcher. icon must not be null when type is "1" or "2", since a switch on a null String
	 * throws NullPointerException.
	 */
	public static int geticon(String icon,String type){
		int drawble = R.drawable.ic_launcher;
		if("2".equals(type)){
			switch (icon) {
			case "1":
				drawble = R.drawable.officedangan;
				break;
			case "2":
				drawble = R.drawable.officeschdangan;
				break;
			case "3":
				drawble = R.drawable.officefabu;
				break;
			case "4":
				drawble = R.drawable.officeguanli;
				break;
			case "5":
				drawble = R.drawable.officefenxi;
				break;
			case "6":
				drawble = R.drawable.ofiicezuoy;
				break;
			case "7":
				drawble = R.drawable.officetongzhi;
				break;
			case "8":
				drawble = R.drawable.office1;
				break;
			case "9":
				drawble = R.drawable.office2;
				break;
			case "10":
				drawble = R.drawable.officeshenqing;
				break;
			case "11":
				drawble = R.drawable.officeshuijian;
				break;
			case "12":
				drawble = R.drawable.officefengmao;
				break;
			default:
				drawble = R.drawable.ic_launcher;
				break;
			}
		}
		if("1".equals(type)){
			switch (icon) {
			case "1":
				drawble = R.drawable.newssch;
				break;
			case "2":
				drawble = R.drawable.newsjiaoyunews;
				break;
			case "3":
				drawble = R.drawable.newshuodong;
				break;
			case "4":
				drawble = R.drawable.newstudents;
				break;
			case "5":
				drawble = R.drawable.newsteacher;
				break;
			case "6":
				drawble = R.drawable.newszhaosheng;
				break;
			case "7":
				drawble = R.drawable.newsschgonkai;
				break;
			case "8":
				drawble = R.drawable.newsshcjiao;
				break;
			case "9":
				drawble = R.drawable.newsgaige;
				break;
			default:
				drawble = R.drawable.schnews;
				break;
			}
		}
		return drawble;
	}
	/**
	 * Loads an image from the fixed image host into imageview without blocking the caller. Every
	 * ".jpg" in key is removed and one is appended, so "a.jpg" and "a" both fetch
	 * DataImages/a.jpg. The Handler binds to the calling thread's looper, so this must be called
	 * from a thread that has one, such as the main thread; it sets the bitmap, or head_portrait
	 * when the result is null.
	 */
	public static void getHttpBitmap(final String key,final ImageView imageview, final Context con){
		final String mkey = key.replace(".jpg", "");
	    final String url = "http://www.images.example/DataImages/" + mkey+".jpg";
	    final Handler mhander = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);		  	   		
				Bitmap bit = (Bitmap) msg.obj;
				imageview.setImageBitmap(bit);
				if(bit == null){
					imageview.setImageResource(R.drawable.head_portrait);
				}
			}
	    };
	    new Thread(new Runnable(){
	        @Override
	       	public void run() {
	            URL myFileUrl = null;
	            Bitmap bitmap = null;
	            try {
	                Log.d("", url);
					myFileUrl = new URL(url);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
	            try {
	                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	                // A connect timeout of zero means waiting without limit for the connection.
	                conn.setConnectTimeout(0);             
	                conn.setDoInput(true);
	                conn.connect();
	                InputStream is = conn.getInputStream();
	                // decodeStream yields null for a body that is not an image; that null, like
	                // the null left by an IOException, reaches the handler and selects the default
	                // drawable.
	                bitmap = BitmapFactory.decodeStream(is);
	                is.close();
	            }catch (IOException e) {
	                e.printStackTrace();
	            }
	        	// The handler does not look at what, so 101 only tags the message.
	        	Message msg = mhander.obtainMessage(101, bitmap);
	            mhander.sendMessage(msg);
	        }
	    }).start();
	}
	/**
	 * Unlike getHttpBitmap, key is used as the whole URL with no host prefix or extension change;
	 * the fallback drawable is still head_portrait.
	 */
	public static void getHttpBitmap3(final String key,final ImageView imageview, final Context con){
	    final Handler mhander = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);		  	   		
				Bitmap bit = (Bitmap) msg.obj;
				imageview.setImageBitmap(bit);
				if(bit == null){
					imageview.setImageResource(R.drawable.head_portrait);
				}
			}
	    };
	    new Thread(new Runnable(){
	        @Override
	       	public void run() {
	            URL myFileUrl = null;
	            Bitmap bitmap = null;
	            try {
	                Log.d("", key);
					myFileUrl = new URL(key);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
	            // 不是完整地址时不下载，bitmap 为空，照样发消息显示默认图
	            if(myFileUrl!=null)
	            try {
	                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	                conn.setConnectTimeout(0);             
	                conn.setDoInput(true);
	                conn.connect();
	                InputStream is = conn.getInputStream();
	                bitmap = BitmapFactory.decodeStream(is);
	                is.close();
	            }catch (IOException e) {
	                e.printStackTrace();
	            }
	        	Message msg = mhander.obtainMessage(101, bitmap);
	            mhander.sendMessage(msg);
	        }
	    }).start();
	}
	/**
	 * Same as getHttpBitmap except that a null result shows nopicture instead of head_portrait.
	 */
	public static void getHttpBitmap2(final String key,final ImageView imageview, final Context con){
		final String mkey = key.replace(".jpg", "");
	    final String url = "http://www.images.example/DataImages/" + mkey+".jpg";
	    final Handler mhander = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);		  	   		
				Bitmap bit = (Bitmap) msg.obj;
				imageview.setImageBitmap(bit);
				if(bit == null){
					imageview.setImageResource(R.drawable.nopicture);
				}
			}
	    };
	    new Thread(new Runnable(){
	        @Override
	       	public void run() {
	            URL myFileUrl = null;
	            Bitmap bitmap = null;
	            try {
	                Log.d("", url);
					myFileUrl = new URL(url);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
	            try {
	                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	                conn.setConnectTimeout(0);             
	                conn.setDoInput(true);
	                conn.connect();
	                InputStream is = conn.getInputStream();
	                bitmap = BitmapFactory.decodeStream(is);
	                is.close();
	            }catch (IOException e) {
	                e.printStackTrace();
	            }
	        	Message msg = mhander.obtainMessage(101, bitmap);
	            mhander.sendMessage(msg);
	        }
	    }).start();
	}
	/**
	 * Blocking form: downloads and decodes on the calling thread and returns the bitmap, or null
	 * after an IOException or an undecodable body. With a zero connect timeout the call can wait
	 * indefinitely, so it belongs on a worker thread.
	 */
	public static Bitmap getHttpBitmap(final String mkey){
	    String url = "http://www.images.example/DataImages/" + mkey.replace(".jpg", "")+".jpg";
	    URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(0);             
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
	    return bitmap;
	} 
	/**
	 * Like the one-argument form, and also shows a non-null result in image.
	 */
	public static Bitmap getHttpBitmap(final String mkey,final ImageView image){
	    String url = "http://www.images.example/DataImages/" + mkey.replace(".jpg", "")+".jpg";
	    URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(0);             
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
        // The view is left untouched when the download fails. The download runs on the calling
        // thread, so call it from a worker thread; the view is set on the main thread.
        final Bitmap bit = bitmap;
        if(bitmap!=null)
        new Handler(Looper.getMainLooper()).post(new Runnable(){
        	public void run() {
        		image.setImageBitmap(bit);
        	}
        });
	    return bitmap;
	} 
	/**
	 * Writes bitmap as PNG under dirpath. With a non-empty school the path is
	 * dirpath/school/StuGrade/StuClass/filename, so "S1", "G2", "C3", "a.png" gives
	 * dirpath/S1/G2/C3/a.png; an empty school ignores grade and class and writes dirpath/filename.
	 * school must not be null because it is compared with equals.
	 */
	public static void saveBitmap(String dirpath,String school,String StuGrade,String StuClass,String filename,Bitmap bitmap,boolean isDelete) {
        File dir = new File(dirpath);
        if(!dir.exists()){//判断文件目录是否存在
        	dir.mkdirs();//不存在就先创建一个
        }
        File shollfile;
        File gradefile;
        File classfile;
        File file;
        if(!school.equals("")){
        	shollfile = new File(dir, school);
        	if(!shollfile.exists()){
        		try{
        			shollfile.mkdirs();
        		}catch(Exception e){
        		}
        	}
        	gradefile = new File(shollfile, StuGrade);
        	if(!gradefile.exists()){
        		try{
        			gradefile.mkdirs();
        		}catch(Exception e){
        		}
        	}
        	classfile = new File(gradefile, StuClass);
        	if(!classfile.exists()){
        		try{
        		    classfile.mkdirs();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        	file = new File(classfile, filename);
        	// With isDelete an existing file is removed first; in every case an empty file is then
        	// created if absent before the bitmap is written into it.
        	if(isDelete){
        		if(file.exists()){
        			file.delete();
        		}
        	}
        	if(!file.exists()){
        		try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }else{
        	file = new File(dir, filename);
        	if(isDelete){
        		if(file.exists()){
        			file.delete();
        		}
        	}
        	if(!file.exists()){
        		try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        FileOutputStream out=null;
         try{
             out = new FileOutputStream(file);
             // PNG is lossless, so the quality argument 100 does not change the output; flush runs
             // only when compress reports success.
             if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();      
             }      
         } catch (FileNotFoundException e) {
        	e.printStackTrace();
          } catch (IOException e) {
        	e.printStackTrace();
          } finally{
             // The stream is closed whether or not writing succeeded; if opening the stream
             // failed, the empty file created above is left in place.
             try {
               if (out != null) {
                out.close();
               }
             } catch (IOException e) {
              e.printStackTrace();
             }
           }
        }
	/**
	 * Returns the current local time as text in the form yyyy-MM-dd HH:mm:ss on a 24-hour clock;
	 * java.sql.Date extends java.util.Date, so the formatter sees the full time, not only the day.
	 */
	public static String getDate(){
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
	    String dateStr = formatter.format(curDate);
	    return dateStr;
	}
	/**
	 * Shrinks bitMap when its JPEG encoding at quality 100 exceeds 400 KB, dividing width and
	 * height by the square root of the size ratio so the pixel count falls by that ratio. Example:
	 * 1600 KB gives ratio 4, each side is divided by 2, and 2000x1000 becomes 1000x500. A bitmap
	 * at or under the limit is returned as the same object.
	 */
	public static Bitmap imageZoom(Bitmap bitMap){  
	    //图片允许最大空间	单位：KB  
	    double maxSize =400.00;  
	        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	    // The size is computed with integer division before conversion to double, so it is
	    // truncated to whole KB: 410,000 bytes gives 400, which is not above the limit and causes
	    // no scaling.
	    byte[] b = baos.toByteArray();  
	        //将字节换成KB  
        double mid = b.length/1024;  
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩  
        if (mid > maxSize) {  
            //获取bitmap大小 是允许最大大小的多少倍  
            double ratio = mid / maxSize;  
            //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）  
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(ratio),bitMap.getHeight() / Math.sqrt(ratio));  
        }  
        return bitMap;  
    }  
   /**
    * Scales bgimage to about newWidth by newHeight using per-axis factors of target over current
    * size, so 1000x500 to 500x250 gives 0.5 on each axis. The whole source rectangle is drawn
    * through the matrix with filtering on, and a new bitmap is returned while bgimage itself is
    * not modified.
    */
   public static Bitmap zoomImage(Bitmap bgimage, double newWidth,double newHeight) {  
	    // 获取这个图片的宽和高  
	    float width = bgimage.getWidth();  
	    float height = bgimage.getHeight();  
		// 创建操作图片用的matrix对象  
		Matrix matrix = new Matrix();  
		// 计算宽高缩放率  
		float scaleWidth = ((float) newWidth) / width;  
		float scaleHeight = ((float) newHeight) / height;  
		// 缩放图片动作  
		matrix.postScale(scaleWidth, scaleHeight);  
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,(int) height, matrix, true);  
		 return bitmap;
      }  
    
	/**
	 * Initialises the shared ImageLoader singleton: images show icon_stub while loading,
	 * icon_empty for an empty or bad URI and head_portrait when loading or decoding fails, and are
	 * kept in neither the memory nor the disk cache.
	 */
	public static void configImageLoader(Context con,ImageView imageview) {  
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
			        .showStubImage(R.drawable.icon_stub)          //设置图片下载期间显示的图片  
			        .showImageForEmptyUri(R.drawable.icon_empty)  //设置图片Uri为空或是错误的时候显示的图片  
			        .showImageOnFail(R.drawable.head_portrait)       //设置图片加载或解码过程中发生错误显示的图片              
			        .cacheInMemory(false)                        //设置下载的图片是否缓存在内存中  
			        .cacheOnDisc(false)                          //设置下载的图片是否缓存在SD卡中  
			        .displayer(new SimpleBitmapDisplayer())
			        .build();      
			
			
			// Tasks run last-in-first-out, so the most recently requested image starts loading
			// first, on threads two steps below normal priority.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con)  
			        .defaultDisplayImageOptions(options)   
			        .threadPriority(Thread.NORM_PRIORITY - 2) 
			        .denyCacheImageMultipleSizesInMemory()  
			        .discCacheFileNameGenerator(new Md5FileNameGenerator())  
			        .tasksProcessingOrder(QueueProcessingType.LIFO)  
			        .build(); 
	        // Display calls on ImageLoader.getInstance() rely on this configuration, so this
	        // method has to run before them.
	        ImageLoader.getInstance().init(config);  
	     }  
}
