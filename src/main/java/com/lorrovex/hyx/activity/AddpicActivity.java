/*
 * Lets the user view, add and remove the pictures linked to one record in an A03 or A04 table. On
 * start it loads that table's field configuration, then selects the rows whose JHXKEYB equals the
 * record's JHXKEYA value, and downloads each row's picture into serverpics for display. Camera or
 * gallery results are rotated, scaled and collected in newpics. Pictures the user selected in the
 * shared DataUtil.pic list are removed from the display on the next add and deleted on commit.
 * Commit sends the delete requests, then uploads each new picture as Base64, inserts its row and
 * closes the screen after the last upload reply; server replies reach Handlers, with init, showpic
 * and uppicname each replacing the shared ConstParas.handler in turn.
 */
package com.lorrovex.hyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovex.hyx.R;
import com.lorrovex.hyx.adapter.AddnewsPicAdapter;
import com.lorrovex.hyx.bean.DataConstructor;
import com.lorrovex.hyx.bean.FieldModel;
import com.lorrovex.hyx.bean.FunctionInformation;
import com.lorrovex.hyx.bean.PicInformation;
import com.lorrovex.hyx.bean.SelectFields;
import com.lorrovex.hyx.utils.ConstMethod;
import com.lorrovex.hyx.utils.ConstParas;
import com.lorrovex.hyx.utils.DBOperation;
import com.lorrovex.hyx.utils.DataUtil;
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
 * 功能：风采类
 */

public class AddpicActivity extends Activity{
    //新闻底部
    View footview;

    //新闻添加底部
    ImageView foot;

    //列表
    ListView listview;
    /**
     * Rebuilt with a new list each time the displayed pictures change, rather than having its data
     * edited in place.
     */
    AddnewsPicAdapter adpter;
    Context context;

    LayoutInflater inflater;

    ImageView back;//返回
    TextView title;//标题
    TextView commit;//提交

    LinearLayout linepushtime,linetype,lintime;

    //跳转过来标识，业务数据类集合，用户对象
    String type="";
    /**
     * Record fields passed in as "infor": the entry whose show flag is "1" gives the title, and
     * the JHXKEYA entry gives keyid.
     */
    List<DataConstructor> list;
    /**
     * Supplies the enterprise, unit and lib keys from which tabname and the field-config table
     * name are built.
     */
    FunctionInformation func;

    // 照片存在地址
    private String filePath = "";
    /**
     * filePath2 is the timestamped folder that holds the capture file at filePath; both are
     * removed after each picture is added.
     */
    private String filePath2 = "";
    /**
     * Root for capture folders and saved uploads; upload2Server joins it to the file name with
     * plain concatenation, so the trailing slash is required.
     */
    private String uploadFile = "/sdcard/";
    DBOperation db = new DBOperation();

    // 跳转传入的intent
    Intent intent;
    // 照片地址
    Uri uri;
    //选中图片的地址
    List<PicInformation> picname= new ArrayList<>();
    /**
     * Pictures added on this screen and not yet uploaded; uploadpic and the upload progress count
     * both read it.
     */
    List<PicInformation> newpics= new ArrayList<>();
    //初始化风采集合
    List<PicInformation> serverpics= new ArrayList<>();
    //删除风采的集合
    List<PicInformation> deletepics= new ArrayList<>();
    //根据类型获取的表名
    String tabname="";
    //主表对象
    SelectFields[] stufields;
    //上传结果
    String result;
    //关联主表id
    String keyid = "";
    //加载弹框
    MyProgressDialog md = new MyProgressDialog();
    //获取数据加载弹框
    MyProgressDialog md2 = new MyProgressDialog();
    //从服务器获取的配置的字段集合
    private List<FieldModel> stulist;

    /**
     * 点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes the footer add-image, back and commit clicks, which all share this one
            // listener.
            switch (v.getId()){
                //添加风采
                case R.id.addnews_foot_imageview:
                    // initphotofilename runs first so the uri handed to the popup points at a new,
                    // empty capture path.
                    MyPopwindow pop = new MyPopwindow();
                    //创建uri
                    initphotofilename();
                    //弹框
                    pop.showPopwindow(AddpicActivity.this,listview,uri);
                    break;
                //返回
                case R.id.head_backpic:
                    finish();
                    break;
                //提交
                case R.id.head_commitpic:
                    commit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpic_layout);
        // DataUtil.pic is a shared static list of selected pictures; it is reset here so
        // selections left by another screen are not later treated as deletions.
        DataUtil.pic=new ArrayList<>();
        intent = getIntent();
        type = intent.getStringExtra("type");
        //判断用哪个表
        list = intent.getParcelableArrayListExtra("infor");
        func = intent.getParcelableExtra("func");
        // For example, enterprise "E1", unit "U2" and lib "L3" give "USRE1EXTU2L3A03" when type is
        // "JSDA" and "USRE1EXTU2L3A04" otherwise.
        if (type.equals("JSDA")) {
            tabname="USR"+func.getEnterpriseKey()+"EXT"+func.getUnitKey()
                    +func.getLibKey()+"A03";
        }else {
            tabname="USR"+func.getEnterpriseKey()+"EXT"+func.getUnitKey()
                    +func.getLibKey()+"A04";
        }
        context=this;
        // initview ends by calling init, so loading starts only once the list view and adapter
        // exist.
        initview();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        inflater = LayoutInflater.from(context);
        // The footer sits below the list and holds the add-image button; the three rows hidden
        // next are not used on this screen.
        footview=inflater.inflate(R.layout.addnews_one_foot_layout, null);
        linepushtime= (LinearLayout) footview.findViewById(R.id.addnews_push_linelayout);
        linetype= (LinearLayout) footview.findViewById(R.id.addnews_type_linelayout);
        lintime= (LinearLayout) footview.findViewById(R.id.addnews_time_linelayout);
        linepushtime.setVisibility(View.GONE);
        linetype.setVisibility(View.GONE);
        lintime.setVisibility(View.GONE);
        foot= (ImageView) footview.findViewById(R.id.addnews_foot_imageview);
        foot.setOnClickListener(listener);
        //头部
        back= (ImageView) findViewById(R.id.head_backpic);
        back.setOnClickListener(listener);
        title= (TextView) findViewById(R.id.head_titlepic);
        commit= (TextView) findViewById(R.id.head_commitpic);
        commit.setOnClickListener(listener);
        listview= (ListView) findViewById(R.id.addnews_pic_listview);
        listview.addFooterView(footview);
        //获取标题
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getShow().equals("1")) {
                title.setText(list.get(i).getValue()+"风采");
            }
        }
        // Starts with picname as data, so the list shows only the footer until server pictures
        // arrive.
        adpter = new AddnewsPicAdapter(picname,context);
        listview.setAdapter(adpter);
        init();
    }

    /**
     * 提交
     */
    public void commit(){
        uploadpic();

    }

    /**
     * 创建图片的路径名
     */
    private void initphotofilename(){
        // 创建SD卡的目录
        File dir = new File(uploadFile);
        // mkdirs creates any missing parent folders, and its boolean result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 文件并不存在就创建file对象
        long currentTime=System.currentTimeMillis();
        //创建文件夹
        File shotdir = new File(dir,currentTime+"");
        // The folder name is the current time in milliseconds, so each capture gets its own
        // folder.
        if(!shotdir.exists()){
            try {
                shotdir.mkdirs();
            } catch (Exception e) {

            }
        }
        // Both paths are stored in fields because onActivityResult and saveCropAvator read them
        // after the camera returns.
        filePath2=shotdir.getAbsolutePath();
        File myfile = new File(shotdir,"123");
        filePath=myfile.getAbsolutePath();
        // A file: Uri for filePath, passed to the popup as the capture target.
        uri = Uri.fromFile(myfile);
    }

    /**
     * 反回数据处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 reads the file written at filePath; request 2 reads the Uri returned in the
        // result Intent.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // SD不可用
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        toast("SD不可用");
                        return;
                    }
                    File file = new File(filePath);
                    // The EXIF rotation is kept in degree so saveCropAvator can straighten the
                    // camera image.
                    degree = PhotoUtil.readPictureDegree(file.getAbsolutePath());
                    saveCropAvator(Uri.fromFile(file),true);
                }
                break;
            case 2:
                // A null result Intent ends request 2 with no toast; only a non-null Intent with a
                // non-OK code shows the failure toast.
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            toast("SD不可用");
                            return;
                        }
                        Uri uri=data.getData();
                        if(uri!=null){
                            saveCropAvator(uri,false);
                        }
                    } else {
                        toast("照片获取失败");
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * 相机转角度
     */
    int degree=0;
    /**
     * 拍照后的图片剪裁保存
     *
     * @param uri
     */
    private void saveCropAvator(Uri uri,Boolean isphoto) {
        //以时间戳生成jpg名称
        String myname=System.currentTimeMillis()+".jpg";
        //创建bitmap
        Bitmap rotated=PhotoUtil.rotaingImageView(isphoto?degree:0,DataUtil.getBitmapFromUri(context,uri));
        //缩放图片
        Bitmap bitmap=DataUtil.imageZoom(rotated);
        // The timestamp name becomes the picture's upload file name and the value stored in the
        // A03001 or A04001 column.
        PicInformation pinfor = new PicInformation();
        pinfor.setBitmap(bitmap);
        pinfor.setName(myname);

        // DataUtil.pic entries are matched by reference. Server pictures found there move from
        // serverpics into deletepics, which is deleted on commit. What remains of serverpics is shown
        // first.
        List<PicInformation> shownpics = new ArrayList<>();
        if(serverpics!=null){
            if(DataUtil.pic!=null){
                for(int i=0;i<DataUtil.pic.size();i++){
                    for(int j=0;j<serverpics.size();j++){
                        if(serverpics.get(j)==DataUtil.pic.get(i)){
                            deletepics.add(serverpics.get(j));
                            serverpics.remove(j);
                        }
                    }
                }
            }

            shownpics.addAll(serverpics);
        }

        //删除选中图片
        if(DataUtil.pic!=null){
            // New, not yet uploaded pictures that were selected are simply dropped from newpics,
            // because they have nothing on the server to delete.
            for(int i=0;i<DataUtil.pic.size();i++){
                for(int j=0;j<newpics.size();j++){
                    if(newpics.get(j)==DataUtil.pic.get(i)){
                        newpics.remove(j);
                    }
                }
            }
        }

        // The capture file is deleted before its folder because File.delete removes a directory
        // only when it is empty.
        File myfile2 = new File(filePath);
        if(myfile2.exists()){
            myfile2.delete();
        }
        File myfile = new File(filePath2);
        if(myfile.exists()){
            myfile.delete();
        }
        // The selection is consumed by this pass; the new list starts empty for the next round.
        DataUtil.pic = new ArrayList<>();
        newpics.add(pinfor);

        // The display list is the remaining server pictures followed by all new pictures. newpics
        // keeps only the new ones for upload.
        shownpics.addAll(newpics);
        adpter = new AddnewsPicAdapter(shownpics,context);
        listview.setAdapter(adpter);
        adpter.notifyDataSetChanged();
    }

    public void toast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * 上传图片
     */
    public void uploadpic(){
        // At commit, pictures still selected are added to deletepics as well.
        if(DataUtil.pic !=null) {
            if (DataUtil.pic.size() > 0) {
                for (int i = 0; i < DataUtil.pic.size(); i++) {
                    deletepics.add(DataUtil.pic.get(i));
                }
            }
        }

        // Each delete targets rows whose picture-name column equals the picture's name, using the
        // "=" operator.
        if(deletepics.size()>0) {
            md.showProgressDialog("", "正在删除图片...", context);
            for (int k = 0; k < deletepics.size(); k++) {

                SelectFields[] myfields = new SelectFields[1];
                SelectFields f2;
                if(type.equals("JSDA")) {
                    f2 = new SelectFields("A03001", deletepics.get(k).getName(), "C", "true", "=");
                }else{
                    f2 = new SelectFields("A04001",deletepics.get(k).getName(), "C", "true", "=");
                }
                myfields[0]=f2;
                // Deletes run on background threads, so the progress dialog may hide before they
                // complete.
                DataUtil.startThreadDelete("delete", tabname, myfields);

            }
        }

        md.hideProgressDialog();
        // removeAll matches by equals, removing any still-selected picture from the upload list.
        newpics.removeAll(DataUtil.pic);
        // finish only asks the activity to close; the loop below still runs, doing nothing when
        // newpics is empty.
        if(newpics.size()==0){
            finish();
        }
        for(int j=0;j<newpics.size();j++) {

            // Skips any picture whose name matches an entry in DataUtil.pic.
            if(!isequ(newpics.get(j))) {
                //添加
                SelectFields[] myfields = new SelectFields[2];
                // JHXKEYB links the new row to the parent record through keyid, which init reads
                // from JHXKEYA.
                SelectFields f1 = new SelectFields("JHXKEYB", keyid, "C", "false", "");
                SelectFields f2;
                if(type.equals("JSDA")) {
                    f2 = new SelectFields("A03001", newpics.get(j).getName(), "C", "false", "");
                }else{
                    f2 = new SelectFields("A04001",newpics.get(j).getName(), "C", "false", "");
                }
                myfields[0]=f1; myfields[1]=f2;
                //上传图片，上传成功后添加
                uploadpic2(newpics.get(j).getBitmap(), newpics.get(j).getName(), myfields);
            }
        }


    }


    public void uppicname(SelectFields[] myfields){
        // The empty handler replaces whatever callback was set before, so insert replies are
        // received but ignored.
        ConstParas.handler= new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        //上传数据库
        DataUtil.startThreadAdd("insert",tabname,myfields);
    }

    /**
     * 判断是否相同
     * @param picname
     * @return
     */
    public boolean isequ(PicInformation picname){
        // Compares by name, unlike the reference checks in saveCropAvator; returns false when
        // DataUtil.pic is empty.
        for(int i=0; i<DataUtil.pic.size(); i++){
            if(picname.getName().equals(DataUtil.pic.get(i).getName())){
                return true;
            }
        }
        return false;
    }

    /**
     * 上传照片（filename照片名）
     */
    int picsize=1;
    /**
     * picsize starts at 1 and rises once per upload reply, so it is shared by every call made in
     * one commit.
     */
    public void uploadpic2(final Bitmap bitmap,final String filename,final SelectFields[] myfields) {
        // Created on the calling thread, so handleMessage runs on that thread's Looper; from a
        // click this is the UI thread.
        android.os.Handler mhander= new android.os.Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The saved upload copy is removed whether the upload succeeded or failed.
                File myfile = new File(uploadFile, filename);
                if(myfile.exists()){
                    myfile.delete();
                }
                if(msg.what==101||msg.what==102){
                    // 101: stored, so its row is added; 102: not stored, shown as a toast.
                    if(msg.what==101){
                        uppicname(myfields);
                    }else{
                        toast("上传失败！");
                    }
                    // Total = the new pictures left in newpics to upload; the screen closes once
                    // picsize reaches it.
                    md.showProgressDialog("","正在上传图片"+picsize+"/"+newpics.size(),context);
                    if(picsize==newpics.size()){
                        md.hideProgressDialog();
                        finish();
                    }
                    picsize++;
                }
            }
        };
        // With three new pictures, replies show 1/3, 2/3 and 3/3, and the third reply hides the
        // dialog and finishes.
        md.showProgressDialog("","正在上传图片"+picsize+"/"+newpics.size(),context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saving and uploading run off the UI thread; any exception becomes reply 102, so
                // it still counts toward progress.
                try {
                    //保存图片
                    DataUtil.saveBitmap(uploadFile, "", "","", filename, bitmap, true);
                    //上传服务器
                    Message msg = mhander.obtainMessage("SUCCESS".equals(upload2Server(filename))?101:102);
                    mhander.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mhander.sendEmptyMessage(102);
                }
            }
        }).start();
    }

    /**
     * 上传服务器
     */
    private String upload2Server(String filename) {
        // Reads the copy that saveBitmap wrote under uploadFile, and try-with-resources closes the
        // stream.
        try (FileInputStream fis = new FileInputStream(uploadFile + filename)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count = 0;
            // read returns -1 at end of stream; each chunk of up to 8192 bytes is appended.
            while ((count = fis.read(buffer)) >= 0) {
                baos.write(buffer, 0, count);
            }
            // The whole file is read into memory and sent as one Base64 string to the "DataImages"
            // store. upload2Server catches its own exceptions and then answers null, so a failed
            // upload still counts toward progress.
            String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
            return result=db.uploadFile(filename, uploadBuffer,"DataImages");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从数据库展示图片
     */
    public void showpic(String keyid){
        // keyid is passed through sqlLiteral before going into the where clause; rows with
        // JHXKeyG=0 are ordered by JHXKEYC ascending.
        DataUtil.startThread("select", tabname, "JHXKEYB='"+sqlLiteral(keyid)+"' AND JHXKeyG=0", "JHXKEYC",
                "ASC",stufields);
        // Code 1000 carries the selected rows; any other code closes both dialogs and shows
        // msg.obj as text.
        ConstParas.handler= new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1000){
                    try{
                        JSONArray obj = (JSONArray) msg.obj;
                        List<List<DataConstructor>> datalist = ParsonData
                                .resovleJson(msg, stulist);
                        // With no rows, the loading dialog is closed here because no getbitmap
                        // call will close it.
                        if (datalist.size() == 0) {
                            md2.hideProgressDialog();
                            adpter = new AddnewsPicAdapter(picname,context);
                            listview.setAdapter(adpter);
                        } else {
                            for (int i = 0; i < datalist.size(); i++) {
                                for(int j=0;j<datalist.get(i).size();j++){
                                    // The cell holding the picture name is A03001 for "JSDA" and
                                    // A04001 otherwise, matching the columns used on insert and
                                    // delete.
                                    if(type.equals("JSDA")) {
                                        if (datalist.get(i).get(j).getId().equals("A03001")) {
                                            getbitmap(datalist.get(i).get(j).getValue());
                                        }
                                    }else{
                                        if (datalist.get(i).get(j).getId().equals("A04001")) {
                                            getbitmap(datalist.get(i).get(j).getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        md2.hideProgressDialog();
                        toast(msg.obj.toString());
                    }
                }else{
                    md2.hideProgressDialog();
                    md.hideProgressDialog();
                    toast(msg.obj.toString());
                }
            }
        };
    }

    /**
     * 从服务器获取图片的bitmap
     */
    public void getbitmap(final String key){
        // One handler per picture; each reply hides md2, so the dialog can close before the last
        // download.
        android.os.Handler mhander= new android.os.Handler(){

            @Override
            public void handleMessage(Message msg) {
                md2.hideProgressDialog();
                super.handleMessage(msg);
                PicInformation pic = new PicInformation();
                pic.setName(key);
                pic.setBitmap((Bitmap) msg.obj);

                // Downloads finish in any order, so serverpics can end up ordered differently from
                // the query. The adapter is rebuilt after each picture arrives.
                serverpics.add(pic);
                /**
                 * 给适配器设定数据
                 */
                adpter = new AddnewsPicAdapter(new ArrayList<>(serverpics),context);
                listview.setAdapter(adpter);

            }
        };
        md2.showProgressDialog("","正在获取图片...",context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads the image named by key; the Bitmap is passed to the UI-thread handler
                // as msg.obj.
                Bitmap bit = DataUtil.getHttpBitmap(key);

                Message msg = mhander.obtainMessage(101,bit);
                mhander.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String sqlLiteral(Object value) {
        // Doubles each single quote so the value stays one SQL string; for example O'Neil becomes
        // O''Neil, and null becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 初始化
     */
    public void init(){
        // md2 stays open through the field query, the row query and the first picture download.
        md2.showProgressDialog("","正在获取数据",context);
        /**
         * 初始化从服务器获取字段对象
         */
        SelectFields[] fields = ConstMethod.genSysFields("USRSYSFields");
        // Loads the visible field configuration for A04 when type is "XSDA" and for A03 otherwise.
        if(type.equals("XSDA")) {
            DataUtil.startThread("select",
                    "USR" + func.getEnterpriseKey() + "SYSFieldS", "UnitExt=" + "'" + sqlLiteral(func.getUnitKey()) + "'" + "AND TABLEID='A04' AND FieldShow=1",
                    "FieldID", "ASC", fields);
        }else{
            DataUtil.startThread("select",
                    "USR" + func.getEnterpriseKey() + "SYSFieldS", "UnitExt=" + "'" + sqlLiteral(func.getUnitKey()) + "'" + "AND TABLEID='A03' AND FieldShow=1",
                    "FieldID", "ASC", fields);
        }

        // The reply fills stulist, used to parse the rows, and stufields, used as the columns of
        // the row query.
        ConstParas.handler= new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1000){
                    try{
                        JSONArray json = (JSONArray) msg.obj;
                        stulist = ParsonData.resultLocation2Field(msg);
                        stufields= ConstMethod.genGetFields(json);
                        // If several entries have id JHXKEYA, the last one sets keyid; if none
                        // does, keyid stays empty.
                        for(int i=0; i<list.size(); i++){
                            if(list.get(i).getId().equals("JHXKEYA")){
                                keyid=list.get(i).getValue();
                            }
                        }
                       // The row query starts only after the field configuration has been parsed,
                       // because it needs stufields and stulist.
                       showpic(keyid);
                    }catch (Exception e){
                        md2.hideProgressDialog();
                        toast(msg.obj.toString());
                    }
                }else {
                    md2.hideProgressDialog();
                    toast(msg.obj.toString());
                }
            }
        };
    }
}
