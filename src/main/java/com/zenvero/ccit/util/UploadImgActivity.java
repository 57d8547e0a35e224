/*
 * Base for screens that get a photo from the camera or the gallery and save it as a JPEG.
 * takingPhoto and selLocal open the system pickers with request codes 1 and 2; this class handles
 * neither result. savePic shrinks a bitmap to 1 MB or less and stores it under a timestamp name
 * kept in cropPicName.
 */
package com.zenvero.ccit.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class UploadImgActivity extends MyBaseActivity {
	/**
	 * Request codes for startActivityForResult, so the camera and gallery results can be told
	 * apart.
	 */
	public static final int CODE_TAKING_PIC_URI = 1;
	public static final int CODE_LOCAL_PIC_URI = 2;
	String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public String picName = null;
	public String cropPicName = null;

	// 压缩到1MB以内
	private Bitmap compressImage(Bitmap image)
	{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality drops in proportion to how far the JPEG exceeds 1 MB. For example, a 2.5 MB
		// result at quality 100 gives times = 2.5, so the next try uses floor(100/2.5) = 40; this
		// repeats until the output is 1 MB or less.
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (true)
		{
			byte[] data = baos.toByteArray();
			double times = data.length / 1024.0 / 1024.0;
			if (times <= 1.0)
			{
				break;
			}
			baos.reset();
			options = (int) Math.floor(options / times);
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	public boolean savePic(Bitmap photo2)
	{
		Bitmap newBitmap = compressImage(photo2);
		FileOutputStream fileOutputStream = null;
		try
		{
			// Each save gets a new millisecond-timestamp name under ROOT_DIR, and cropPicName
			// keeps it for later use.
			cropPicName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File file = new File(AppFolder.ROOT_DIR, cropPicName);
			fileOutputStream = new FileOutputStream(file);
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// Errors opening or writing the file return false; the stream is still closed in
			// finally.
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
					if (!newBitmap.isRecycled())
					{
						// Only the compressed copy is recycled; the bitmap passed in is left as it
						// was.
						newBitmap.recycle();
						System.gc();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/** 图片处理或上传出错时调用（工作线程亦可）：关掉进度框，提示用户 */
	public void picFailed()
	{
		hideprogressDialog();
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				toast("图片处理失败");
			}
		});
	}

	public void takingPhoto()
	{
		picName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// picName names the file under ROOT_DIR that the camera writes its image to.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppFolder.ROOT_DIR + picName)));
		startActivityForResult(cameraIntent, CODE_TAKING_PIC_URI);
	}

	public void selLocal()
	{
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, CODE_LOCAL_PIC_URI);
	}
}
