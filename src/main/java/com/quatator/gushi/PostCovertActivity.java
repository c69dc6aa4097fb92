/*
 * Lets the user compose a post with a title, a body and an optional picked image, then uploads it.
 * A picked image is shown as a 150x150 preview, and its file path is kept in the ImageView tag.
 * The preview bitmap is owned by the photo field and recycled whenever it is replaced or removed,
 * or when the activity is destroyed. Submit checks the text lengths and starts AsyncTaskUpload,
 * which builds a 900x900 JPEG from the path, sends it through TransServer and reports the outcome.
 * Going back asks before discarding a filled-in draft.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.entity.ResponseError;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponseHandler;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.trans.ServerException;
import com.quatator.gushi.trans.TransServer;
import com.quatator.gushi.trans.UploadFile;
import com.quatator.gushi.util.ImageUtil;
import com.quatator.gushi.util.Utility;

import java.io.ByteArrayOutputStream;

public class PostCovertActivity extends Activity implements View.OnClickListener {
	
	private Button btnSubmit;
	private Button btnPhoto;
	private EditText txtTitle;
	private EditText txtComment;
	private ProgressBar progHeader;
	private ImageView imgPhoto;
	/**
	 * Request code that onActivityResult matches to recognise the image picker's result.
	 */
	private static final int REQ_SELECT_PHOTO = 0x66;
	/**
	 * Kept so that an upload still running is cancelled before a new one starts.
	 */
	private AsyncTaskUpload taskSubmitComment;
	/**
	 * The bitmap currently shown in imgPhoto. It is kept so recyclePhoto can free it, and is null
	 * until an image is picked.
	 */
	private Bitmap photo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.post_covert);
		
		progHeader = (ProgressBar)findViewById(R.id.progHeader);
		txtTitle = (EditText)findViewById(R.id.txtTitle);
		txtComment = (EditText)findViewById(R.id.txtComment);
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		btnPhoto = (Button)findViewById(R.id.btnPhoto);
		btnPhoto.setOnClickListener(this);
		
		imgPhoto = (ImageView)findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);
		
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
		
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnBack:
			// askDiscard returns true when it has shown a confirmation dialog, which finishes the
			// screen on confirm. Otherwise the screen closes at once.
			if (!askDiscard())
				finish();
			break;
		case R.id.btnSubmit:
			// The title needs at least 5 characters, counted without trimming. The body needs at
			// least 100 after trimming, so a 99-character body padded with spaces is still
			// rejected.
			if (txtTitle.getText().length()<5)
			{
				Utility.showToast(PostCovertActivity.this,R.string.covert_miss_title,Toast.LENGTH_SHORT);
				txtTitle.requestFocus();
			}else if (txtComment.getText().toString().trim().length()<100)
			{
				Utility.showToast(PostCovertActivity.this,R.string.covert_miss_content,Toast.LENGTH_SHORT);
				txtComment.requestFocus();
			}else{
				// The image path comes from the tag. It is null when no image was picked or the
				// image was removed, and then the upload becomes a plain request.
				submitComment(txtTitle.getText().toString(),txtComment.getText().toString(),(String)imgPhoto.getTag());
			}
			break;
		case R.id.btnPhoto:
			takePhoto();
			break;
		case R.id.imgPhoto:
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);

			dlgBuilder.setCancelable(true);
			dlgBuilder.setTitle(R.string.menu_title);
			// Tapping the preview offers retake (index 0) or remove (index 1). Removing frees the
			// bitmap and brings back the pick button.
			dlgBuilder.setItems(R.array.ReTakePhoto, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					switch(position)
					{
					case 0://take photo
						takePhoto();
						break;
					case 1://remove photo
						recyclePhoto();
						imgPhoto.setVisibility(View.GONE);
						btnPhoto.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			).show();
			break;
		}
	}

	private void takePhoto()
	{
		// Asks, through a chooser, for any app that can return an openable image.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		Intent wrapperIntent = Intent.createChooser(intent, null);
		
		startActivityForResult(wrapperIntent, REQ_SELECT_PHOTO);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.println("onActivityResult requestCode:"+requestCode);
		switch(requestCode)
		{
			case REQ_SELECT_PHOTO:
				// A cancelled pick is ignored and leaves any current preview as it was.
				if (resultCode == RESULT_OK)
				{
					Utility.println("data.getData:"+data.getData());
					// Resolves the returned content URI to a file path. Null means it cannot be
					// read as a file.
					String imgPath = ImageUtil.getImagePath(this, data.getData());
					if (imgPath==null)
					{
						Utility.showToast(this, R.string.error_access_media_error,Toast.LENGTH_LONG);
						break;
					}
					
					// Only a small copy of up to 150x150 is decoded for the preview. The full path
					// is kept in the tag for the upload.
					Bitmap imgFinal = ImageUtil.zoomBitmap(imgPath, 150, 150);
					if (imgFinal!=null)
					{
						//clear old photo
						recyclePhoto();
						imgPhoto.setVisibility(View.VISIBLE);
						btnPhoto.setVisibility(View.GONE);
						imgPhoto.setImageBitmap(imgFinal);
						imgPhoto.setTag(imgPath);
						photo = imgFinal;
						
					}else{
						Utility.showToast(this, R.string.error_zoom_bitmap,Toast.LENGTH_LONG);
					}
				}
			break;
		}
	}

	/**
	 * Clears the view before recycling so it never draws a recycled bitmap, and drops the path so
	 * a later submit sends no image. photo is not reset, but the isRecycled check stops a second
	 * call from recycling it again.
	 */
	public void recyclePhoto()
	{
		//手动recycle掉无用的显示图片
		imgPhoto.setImageBitmap(null);
		if (photo!=null && !photo.isRecycled())
		{
			Utility.println("recyclePhoto:"+photo);
			photo.recycle();
		}
		imgPhoto.setTag(null);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed when a discard dialog was shown; otherwise default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (askDiscard())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//ask for detroy the new covert
	private boolean askDiscard()
	{
		// A draft counts as worth keeping from a 5-character title and a 10-character body, both
		// counted without trimming. The method returns true only when the dialog is shown, and the
		// dialog's cancel button leaves the screen open.
		if (txtTitle.getText().length()>=5 && txtComment.getText().length()>=10)
		{
			Utility.showConfirmDialog(PostCovertActivity.this, getString(R.string.covert_confirm_discard),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			},new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Frees the preview bitmap as the activity goes away.
		recyclePhoto();
		super.onDestroy();
	}
	
	
	private void submitComment(String title,String content,String photo)
	{
	    // A running upload is cancelled before another one starts; cancel(true) may interrupt its
	    // thread.
	    if (taskSubmitComment !=null && taskSubmitComment.getStatus().equals(AsyncTask.Status.RUNNING))
	    	taskSubmitComment.cancel(true);

	    taskSubmitComment = new AsyncTaskUpload();
	    taskSubmitComment.execute(title,content,photo);
	    
	}
	

	/**
	 * Runs the upload off the main thread, taking title, content and image path as its three
	 * parameters. Submit is hidden while it runs, so it cannot be pressed again until the result
	 * arrives.
	 */
	public class AsyncTaskUpload extends AsyncTask<String,Integer,ResponsePacket>
	{
	    @Override 
	    protected void onPreExecute () 
	    { 
	    	progHeader.setVisibility(View.VISIBLE);
	    	btnSubmit.setVisibility(View.GONE);
	    }
		
	    @Override
		protected ResponsePacket doInBackground(String... params) {
	    	String title = params[0];
	    	String content = params[1];
	    	String photo = params[2]; 
			// Declared final so the anonymous handler can fill in Error or ResponseHTML. It is
			// returned after the server call, carrying whatever the handler wrote into it.
			final ResponsePacket response = new ResponsePacket();
            RequestPacket request = new RequestPacket();
            request.api = "/?json=gender/post_article";
            request.addArgument("title", title);
            request.addArgument("content", content);
            // Reads the global ticket on the worker thread, so a user must be signed in when
            // submitting.
            request.addArgument("userId", MyApp.getTicket().UserId);
            
    		if (photo!=null)
    		{
                // Decodes the original file again at up to 900x900 for the upload, separately from
                // the 150x150 preview.
                Bitmap imgFinal = ImageUtil.zoomBitmap(photo, 900, 900);
            		
                // A failed decode ends the task early with an error, without contacting the
                // server.
                if (imgFinal==null)
                {
                	response.Error = new ResponseError();
                	response.Error.Code = R.string.error_zoom_bitmap;
                	response.Error.Message = "压缩相片错误";
                	return response;
                }

                try
                {
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	        	// Encodes as JPEG at quality 80, sent as a file part named picFile with the
    	        	// file name pic.jpg.
    	        	imgFinal.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    request.uploadFile = new UploadFile(baos.toByteArray(),"pic.jpg","picFile","image/jpeg");
                }catch(Exception ex)
                {
                	ex.printStackTrace();
                }
    	        // The upload copy is freed here, because its bytes are already held by the
    	        // request.
    	        imgFinal.recycle();
    			
    		}

            TransServer server = new TransServer(MyApp.getWebServerHost());
            ResponseHandler uploadHandler = new ResponseHandler() {
    			
    			@Override
    			public void onStop(Object target, RequestPacket request) {
    				//仅仅用于文件上传的回调
    				Utility.println("upload is stoped");
    			}
    			
    			@Override
    			public void onReceive(Object target, RequestPacket request,String text) {
    				// A reply that parses as an error object becomes the error; otherwise the raw
    				// text is kept as the success body.
    				response.Error = ResponseError.parseJson(text);
    				if (response.Error==null)
    					response.ResponseHTML = text;
    			}
    			
    			@Override
    			public void onError(Object target, RequestPacket request, Exception e) {
    				response.Error = new ResponseError();
    				// Only an exact ServerException counts as a server error. Any other exception,
    				// subclasses included, is reported as a network error.
    				if (e.getClass().equals(ServerException.class))
    				{
    					response.Error.Code = R.string.alert_ServerErr;
    					response.Error.Message = "Server error";
    				}else{
    					response.Error.Code = R.string.alert_NetWorkErr;
    					response.Error.Message = "Network unavailable";
    				}
    					
    			}
    			
    			@Override
    			public void onArriveSlice(Object target,int totalSize, int sliceSize,int arriveSize) {
    			}

    		 };
    		 
    		 // Requests that carry an image go through the socket upload path; the others go
    		 // through a plain request.
    		 if (request.uploadFile!=null)
    			 server.uploadWidthSocket(request, uploadHandler);
    		 else
    			 server.request(request, uploadHandler);
			return response;
		}

		@Override
	    protected void onPostExecute(ResponsePacket response) {
	    	// Results that arrive after the activity has started finishing are dropped.
	    	if (!isFinishing())
	    	{
		    	progHeader.setVisibility(View.GONE);
		    	btnSubmit.setVisibility(View.VISIBLE);
				if (response.Error != null)
				{
					Utility.showToast(PostCovertActivity.this,response.Error.Message,Toast.LENGTH_LONG);
				}else
				{
					Utility.showToast(PostCovertActivity.this,R.string.covert_post_success,Toast.LENGTH_SHORT);
					// RESULT_OK tells the caller that started this screen for a result that a post
					// was made.
					setResult(RESULT_OK);
					finish();
				}
	    	}
	    }

	    @Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }
	}

}
