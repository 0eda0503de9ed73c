/*
 * Shows one record passed in the "data" intent extra and lets the user edit its fields and replace
 * its photo. onCreate runs initview, initdata and initphotofilename in that order: initdata fills
 * views that initview found, and initphotofilename builds its folder path from the school, grade
 * and class values that initdata reads. Tapping a field starts a background request through
 * DataUtil.startThread, and the reply arrives on ConstParas.handler, which gethand replaces on
 * every tap. The shared fields isedit, mstr and datedata carry each edit from request to reply.
 * Photos come back through onActivityResult, are resized and saved by saveCropAvator, and are
 * uploaded on a worker thread whose result mHandler1 reports.
 */
package com.lorrovex.hyx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.StudentDateilAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.LocalInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.Alertdilog;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DBOperation;
import com.lorrovex.hyx.utils.DataUtil;
import com.lorrovex.hyx.utils.ExitApp;
import com.lorrovex.hyx.utils.IsNetworkAvailable;
import com.lorrovex.hyx.utils.MyPopwindow;
import com.lorrovex.hyx.utils.MyProgressDialog;
import com.lorrovex.hyx.utils.ParsonData;
import com.lorrovex.hyx.utils.PhotoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.kobjects.base64.Base64;

/**
 * 教师档案具体信息activity
 * */
@SuppressLint("InflateParams")
public class StudentDeailJSActivity extends Activity {

	// 标题栏
	private ImageView back; // 返回
	private TextView title;
	private ImageView add; // 添加图片
	// 数据
	private ListView listview;
	private ImageView photo; // 添加的图片显示
	TextView t1;
	TextView t2;
	TextView t3;
	TextView t4;
	TextView t5;
	TextView t6;

	DataConstructor datedata;
	/**
	 * The handler in gethand also reads this: on "0" it writes mstr into the row, and on "1" it
	 * shows the reply as a pick list.
	 */
	private String isedit = "0"; // isedit 0:代表否，可以直接修改 1:是,先预览

	// 相机
	private String currentStuSchool = "";
	private String currentStuGrade = "";
	private String currentStuClass = "";
	// 保存图片的路径
	private String uploadFile = "/sdcard/"; // 更新图片的父路径
	/**
	 * Both are set by initphotofilename and deleted at the end of saveCropAvator: filePath is the
	 * extensionless camera file named after Keyid, and filePath2 is its class directory.
	 */
	private String filePath = "";
	private String filePath2 = "";
	private Uri imageUri;
	/**
	 * Value of the first entry in the intent list, used as the key in update conditions and as the
	 * photo file name.
	 */
	private String Keyid;
	String name; // 名字

	View view;
	// 传参
	Intent intent;
	List<DataConstructor> list;
	List<DataConstructor> mlist;
	Context context;
	/**
	 * Holds the value being written, set before an update request and applied to the row when the
	 * reply arrives.
	 */
	private String mstr;
	StudentDateilAdapter adapter;
	String tablename;
	RelativeLayout network; // 有无网络
	MyProgressDialog md = new MyProgressDialog();
	// 网络广播接收者
	BroadcastReceiver mBroadcastReceiver;
	// 对象
	DBOperation db = new DBOperation();
	/**
	 * Runs on the main thread and reads result, which the upload thread writes before it posts
	 * message 101.
	 */
	Handler mHandler1 = new Handler() { // 更新头像图片
		public void handleMessage(Message msg) {
			// The new photo is shown only once the server has stored it.
			if (msg.what == 101 && "SUCCESS".equals(result)) {
				Bitmap bit = (Bitmap) msg.obj; // 这个就不圆角处理了
				photo.setImageBitmap(bit);
				((MainActivity2) DataUtil.activity).setpersonbitmap(bit);
			}
			// The Keyid.jpg copy at the root of uploadFile is removed after every upload attempt,
			// whether it succeeded or failed.
			File myfile = new File(uploadFile, Keyid + ".jpg");
			if (myfile.exists()) {
				myfile.delete();
			}
			md.hideProgressDialog();
			if (result != null) {
				if (result.equals("SUCCESS")) {
					toast("上传成功！");
				} else {
					toast("上传失败！");
				}
			} else {
				toast("上传失败！");
			}

		}

	};
	/**
	 * Null when the upload threw an exception, otherwise the string returned by the server call.
	 */
	String result;

	/* 主方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentmore_layout);
		// 传参
		intent = getIntent();
		// The "data" extra must hold at least one entry, or list.get(0) throws.
		list = intent.getParcelableArrayListExtra("data");
		Keyid = list.get(0).getValue();
		// The table name embeds the current user's enterprise number between a fixed prefix and
		// suffix.
		tablename = "USR" + DataUtil.userinfor.getEnterpriseNO()
				+ "EXTJSDAZZRYKA01";
		initview();
		registnetBroast(); // 注册网络广播
		initdata();
		initphotofilename();

	}

	/**
	 * 初始化图片的名字
	 */
	private void initphotofilename() {
		// Builds uploadFile/school/grade/class and the camera target inside it; for example,
		// school "A", grade "3" and class "2" give /sdcard/A/3/2/<Keyid>.
		File dir = new File(uploadFile);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File shollfile = new File(dir, currentStuSchool);
		if (!shollfile.exists()) {
			try {
				shollfile.mkdirs();
			} catch (Exception e) {
			}
		}
		File gradefile = new File(shollfile, currentStuGrade);
		if (!gradefile.exists()) {
			try {
				gradefile.mkdirs();
			} catch (Exception e) {
			}
		}
		File classfile = new File(gradefile, currentStuClass);
		if (!classfile.exists()) {
			try {
				classfile.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The target file has no extension; saveCropAvator later writes separate .jpg copies.
		File file = new File(classfile, Keyid);
		filePath2 = classfile.getAbsolutePath();
		filePath = file.getAbsolutePath();
		imageUri = Uri.fromFile(file);// 保存

	}

	/* 初始化view */
	private void initview() {
		context = StudentDeailJSActivity.this;
		network = (RelativeLayout) findViewById(R.id.network_relativelayout);
		// Only the starting state is set here; the receiver from registnetBroast keeps the banner
		// updated afterwards.
		if (!(IsNetworkAvailable.isNetworkAvailable(StudentDeailJSActivity.this))) {
			network.setVisibility(View.VISIBLE);
		}
		// 标题栏
		back = (ImageView) findViewById(R.id.head_back);
		add = (ImageView) findViewById(R.id.head_add);
		title = (TextView) findViewById(R.id.head_title);
		listview = (ListView) findViewById(R.id.studentmore_listview);
		add.setVisibility(View.VISIBLE);
		// 数据
		view = LayoutInflater.from(context).inflate(
				R.layout.studentmore_head_layout, null);

		back.setOnClickListener(listener);
		add.setOnClickListener(listener);
		photo = (ImageView) view.findViewById(R.id.studentmore_head_photo);
		t1 = (TextView) view.findViewById(R.id.studentmore_head_t1);
		t2 = (TextView) view.findViewById(R.id.studentmore_head_t2);
		t3 = (TextView) view.findViewById(R.id.studentmore_head_t3);
		t4 = (TextView) view.findViewById(R.id.studentmore_head_t4);
		t5 = (TextView) view.findViewById(R.id.studentmore_head_t5);
		t6 = (TextView) view.findViewById(R.id.studentmore_head_t6);

		listview.setOnItemClickListener(listviewener);
		t1.setOnClickListener(listener);
		t2.setOnClickListener(listener);
		photo.setOnClickListener(listener);

		// Every entry flagged show "1" sets the title, so the last such entry wins.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getShow().equals("1")) {
				title.setText(list.get(i).getValue());
			}
		}
	}

	/* 给控件添加数据 */
	private void initdata() {
		for (int i = 0; i < list.size(); i++) {
			// The photo URL comes from the entry whose id is JHXKEYA.
			if (list.get(i).getId().equals("JHXKEYA")) {
				if (list.get(i).getValue() != null) {
					DataUtil.getHttpBitmap(list.get(i).getValue(), photo,
							context);
				}
			}

		}
		mlist = DataUtil.jugelist(list);
		// When the filtered list has two or fewer entries, no header or adapter is attached and
		// the list stays empty.
		if (mlist != null && mlist.size() > 2) {
			t1.setText(mlist.get(0).getText() + ":"); // 把前三个单独写，再把它们从集合中移除
			t2.setText(mlist.get(0).getValue());
			currentStuSchool = mlist.get(0).getValue(); // 学校

			t3.setText(mlist.get(1).getText() + ":");
			t4.setText(mlist.get(1).getValue());
			currentStuGrade = mlist.get(1).getValue(); // 年级

			t5.setText(mlist.get(2).getText() + ":");
			t6.setText(mlist.get(2).getValue());
			currentStuClass = mlist.get(2).getValue();
			// Removing index 0 three times drops the three entries already shown in the header, so
			// the adapter lists only the rest.
			for (int i = 0; i < 3; i++) {
				mlist.remove(0);
			}
			adapter = new StudentDateilAdapter(context, mlist);
			listview.addHeaderView(view); // 这个必须在setadapter之前，否则就去添加不了。
			listview.setAdapter(adapter);
		}

	}

	View.OnClickListener listener = new View.OnClickListener() { // 统一管理

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				StudentDeailJSActivity.this.finish();
				break;
			case R.id.head_add:
				// Passes the full unfiltered list, plus a FunctionInformation holding the
				// enterprise key and fixed unit and library keys.
				Intent intent = new Intent(context, AddpicActivity.class);
				intent.putParcelableArrayListExtra("infor",
						(ArrayList<DataConstructor>) list);
				intent.putExtra("type", "JSDA");
				FunctionInformation func = new FunctionInformation();
				func.setEnterpriseKey(DataUtil.userinfor.getEnterpriseNO());
				func.setUnitKey("JSDA");
				func.setLibKey("ZZRYK"); // 教师档案的这个类型
				intent.putExtra("func", func);
				startActivity(intent);
				break;
			case R.id.studentmore_head_photo:
				MyPopwindow mpop = new MyPopwindow();
				// Hands the popup the imageUri built in initphotofilename.
				mpop.showPopwindow(StudentDeailJSActivity.this, photo, imageUri);
				break;
			}
		}
	};

	/* 给说有的条目设置监听 */
	AdapterView.OnItemClickListener listviewener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's right-hand text view is passed on, so the reply handler can write the new
			// value into it.
			TextView tv = (TextView) view
					.findViewById(R.id.studentmore_listitem_right);
			gethand(parent, position, tv);
		}
	};

	/**
	 * Toast提示
	 * **/
	public void toast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Picks one of four paths from the item's type, field type and length, and installs a fresh
	 * global handler for the reply. Only the handler from the most recent tap receives replies.
	 */
	public void gethand(AdapterView<?> parent, int position, final TextView tv) {
		final DataConstructor mdata = (DataConstructor) parent
				.getItemAtPosition(position);
		ConstParas.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is hidden for every reply; any what other than 1000 is shown
				// as text.
				md.hideProgressDialog();
				if (msg.what == 1000) {
					try {
						// After an update, the row changes only when mstr is non-empty.
						if (isedit.equals("0")) {
							if (mstr != null && !mstr.equals("")) {
								updetelist(mdata, mstr);
								tv.setText(mstr);
							}
						} else if (isedit.equals("1")) {
							// After a lookup, the parsed options fill a pick list, and the first
							// entry of backtext is applied if non-empty.
							MyPopwindow pop = new MyPopwindow();
							pop.settype("1");
							List<LocalInformation> list = ParsonData
									.resultCompanyitem(msg);
							pop.showPopwindowlist(StudentDeailJSActivity.this,
									tv, list, mdata, tablename, Keyid);
							mstr = pop.backtext().get(0);
							if (!mstr.equals("")) {
								updetelist(mdata, mstr);
								tv.setText(mstr);
							}
						}
						JSONArray obj = (JSONArray) msg.obj;
					} catch (Exception e) {
						// Failures during a lookup pass silently; only update failures show the
						// reply text.
						if (isedit.equals("0")) {
							toast(msg.obj.toString());
						}
					}
				} else {
					toast(msg.obj.toString());
				}
			}
		};

		if (mdata != null) {
			if (mdata.getType() != null) {
				// Character fields with a length under 200 get the single-line dialog and longer
				// ones the long dialog; for example, "50" gives the single-line dialog and "500"
				// the long one. A non-numeric length makes parseInt throw.
				if (mdata.getType().equals("") && mdata.getFieldType().equals("C")
						&& Integer.parseInt(mdata.getFieldLength()) < 200) {
					isedit = "0";
					Alertdilog.showEditDialog(context, "修改" + mdata.getText(), "",
							"确定", "取消", new Alertdilog.Recalledit() {
								public void mycall(Boolean istrue, String str) {
									if (istrue) {
										mstr = str;
										md.showProgressDialog("", "正在修改数据...",
												context);
										// The column name is the item id with "Text" removed, so
										// "NameText" becomes "Name". The second SelectFields
										// restricts the update to the row where JHXKEYA equals
										// Keyid.
										String updateField = mdata.getId()
												.replace("Text", "");
										String updateValue = str;
										SelectFields field = new SelectFields(
												updateField, updateValue, "C",
												"false", "");
										SelectFields field1 = new SelectFields(
												"JHXKEYA", Keyid, "C", "true",
												"=");
										SelectFields[] fields = { field, field1 };
										DataUtil.startThread("update", tablename,
												fields);
									}
								}
							});
				} else if (mdata.getType().equals("") && mdata.getFieldType().equals("C")
						&& Integer.parseInt(mdata.getFieldLength()) >= 200) {
					isedit = "0";
					Alertdilog.showEditlongDialog(context, "修改" + mdata.getText(),
							"", "确定", "取消", new Alertdilog.Recalledit() {
								public void mycall(Boolean istrue, String str) {
									if (istrue) {
										mstr = str;
										md.showProgressDialog("", "正在修改数据...",
												context);
										String updateField = mdata.getId()
												.replace("Text", "");
										String updateValue = str;
										SelectFields field = new SelectFields(
												updateField, updateValue, "C",
												"false", "");
										SelectFields field1 = new SelectFields(
												"JHXKEYA", Keyid, "C", "true",
												"=");
										SelectFields[] fields = { field, field1 };
										DataUtil.startThread("update", tablename,
												fields);
									}
								}
							});
				} else if (mdata.getType().equals("") && mdata.getFieldType().equals("D")) {
					// The item is kept in datedata so that request code 101 in onActivityResult
					// knows which column to update.
					datedata = mdata;
					intent = new Intent(context, CalenderActivity.class);
					startActivityForResult(intent, 101);
				} else {
					isedit = "1";
					// Any other type is read as at least three "|"-separated parts; fewer parts
					// make the index throw. For a table named "USRCodeData" with third part "07",
					// the query filters on CodeBS='07'.
					String table = mdata.getType().split("\\|")[0];
					String s = mdata.getType().split("\\|")[1];
					String bs = mdata.getType().split("\\|")[2];
					SelectFields[] fields = ConstMethod.genSysFields("USRSYSCode");
					String where = "";
					if (table.indexOf("CodeData") > -1) {
						where = "CodeBS='" + bs + "'";
					}
					md.showProgressDialog("", "正在获取数据...", context);
					DataUtil.startThread("select", table, where, "CodeALLID", "ASC",
							fields);
				}
			}
		}

	}

	/**
	 * 调用网络请求之后修改list集合
	 */
	public void updetelist(DataConstructor mdata, String str) {
		// Every entry with the same id gets the new value, and then the adapter redraws.
		for (int i = 0; i < mlist.size(); i++) {
			if (mdata.getId().equals(mlist.get(i).getId())) {
				mlist.get(i).setValue(str);
			}
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 日历返回的结果
		switch (requestCode) {
		case 1:// 拍照获取相册
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					isFromCamera = true;
					File file = new File(filePath);
					// Reads the rotation of the camera file before resizing, so that
					// saveCropAvator can turn portrait shots upright.
					degree = PhotoUtil.readPictureDegree(file.getAbsolutePath());
					System.out.println("拍照后的角度：" + degree);
					saveCropAvator(Uri.fromFile(file), true);
				} else {
					toast("SD不可用");
					return;
				}
			}
			break;
		// Gallery picks pass isphoto false, so they are neither rotated nor offered local-only
		// saving.
		case 2:// 从相册中选择
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						isFromCamera = true;
					} else {
						toast("SD不可用");
						return;
					}
					Uri uri = data.getData();
					saveCropAvator(uri, false);
				} else {
					toast("照片获取失败");
				}
			}
			break;
		// The calendar returns the chosen value in the "time" extra, which builds the same update
		// as the text dialogs, using the column stored in datedata.
		case 101:
			if (data != null) {
				isedit = "0";
				mstr = data.getStringExtra("time");
				md.showProgressDialog("", "正在修改数据...", context);
				String updateField = datedata.getId().replace("Text", "");
				String updateValue = data.getStringExtra("time");
				SelectFields field = new SelectFields(updateField, updateValue,
						"C", "false", "");
				SelectFields field1 = new SelectFields("JHXKEYA", Keyid, "C",
						"true", "=");
				SelectFields[] fields = { field, field1 };
				DataUtil.startThread("update", tablename, fields);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set by camera results in onActivityResult and read by saveCropAvator.
	 */
	int degree = 0;
	boolean isFromCamera = false;

	Bitmap newBitmap;
	String path;

	/**
	 * 保存裁剪的头像
	 */
	private void saveCropAvator(Uri uri, Boolean isphoto) {
		final Bitmap bitmap;
		// getResizedBitmap takes height before width. A camera shot at 90 or 270 degrees becomes
		// 150 wide by 113 high and is then rotated, while every other image becomes 113 wide by
		// 150 high, so each result ends up 113 by 150.
		if (isphoto && (degree == 90 || degree == 270))
			bitmap = PhotoUtil.rotaingImageView(degree,
					getResizedBitmap(DataUtil.getBitmapFromUri(context, uri), 113, 150));
		else
			bitmap = PhotoUtil.rotaingImageView(0,
					getResizedBitmap(DataUtil.getBitmapFromUri(context, uri), 150, 113));
		if (bitmap != null) {
			// filename2 (Keyid.jpg at the uploadFile root) is the file uploaded. filename3 is
			// named after the title entry and saved into the class folder when the user keeps the
			// photo local only.
			final String filename2 = Keyid + ".jpg";
			for(int i =0;i<list.size();i++){
				if(list.get(i).getShow().equals("1")){
					name = list.get(i).getValue();
				}
			}
			final String filename3 = name + ".jpg";
			path = uploadFile;
			if (isphoto) {
				DataUtil.saveBitmap(path, "", "", "", filename2, bitmap, true);
				Alertdilog.showalert(context, "上传图片", "是否上传图片？", "是",
						"否，仅保存在本地", new Alertdilog.Recall() {

							@Override
							public void mycall(Boolean istrue) {
								if (istrue) {
									uploadpic(bitmap, filename2);
								} else {
									DataUtil.saveBitmap(path,
											currentStuSchool, currentStuGrade,
											currentStuClass, filename3, bitmap,
											true);
									// Once saved locally, the raw camera file (Keyid without
									// extension) in the class folder is removed.
									File myfile3 = new File(path
											+ currentStuSchool + "/"
											+ currentStuGrade + "/"
											+ currentStuClass + "/" + Keyid);
									if (myfile3.exists()) {
										myfile3.delete();
									}
									toast("保存成功");
								}
							}
						});
			} else {// 从相册选择的就直接上传
				DataUtil.saveBitmap(path, "", "", "", filename2, bitmap, true);
				uploadpic(bitmap, filename2);
			}
		}
		// These deletions run as soon as the dialog is shown, without waiting for the user's
		// choice.
		File myfile = new File(filePath2);
		if (myfile.exists())
			myfile.delete();
		File myfile2 = new File(filePath);
		if (myfile2.exists())
			myfile2.delete();
	}

	/**
	 * 执行更新图片操作
	 */
	public void uploadpic(final Bitmap bitmap, final String filename2) {
		// upload2Server catches its own exceptions, so message 101 is posted after each attempt,
		// and the handler decides success from result.
		md.showProgressDialog("", "正在上传图片...", context);
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap.recycle();
		}
		new Thread(new Runnable() { // 更新图像
			public void run() {
				try {
					upload2Server(filename2); // 上传到服务器
					Message msg = mHandler1.obtainMessage(101, bitmap);
					mHandler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 上传图片到服务器
	 * */
	private void upload2Server(String filename) {
		// A failed attempt must not keep the result of an earlier one.
		result = null;
		// Reads the whole Keyid.jpg into memory, Base64-encodes it and sends it to the
		// "DataImages" target; the handler compares the return value with "SUCCESS".
		try (FileInputStream fis = new FileInputStream(uploadFile + filename)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = fis.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
			result = db.uploadFile(filename, uploadBuffer, "DataImages");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept. For example, a 3000x4000 image
	 * with height 150 and width 113 gets factors 113/3000 and 150/4000, giving 113x150.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				false);

		return resizedBitmap;
	}

	/**
	 * 注册网络状态广播
	 * */
	public void registnetBroast() {
		// Shows or hides the no-network banner on every connectivity change; onDestroy unregisters
		// it to pair with this registration.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (IsNetworkAvailable.isNetworkAvailable(StudentDeailJSActivity.this)) {
					network.setVisibility(View.GONE);
				} else {
					network.setVisibility(View.VISIBLE);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

}
