/*
 * Downloads a URL into a file on external storage, reading it in 1 KB chunks and sending a
 * percentage to the given Handler after each chunk. If external storage is not mounted it returns
 * null and makes no connection. If anything fails after the output file is opened, the partial
 * file is closed, deleted and the exception rethrown, so a returned File is always a completed
 * download.
 */
package http;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import widget.ArcProgress;

/**
 * 下载工具类
 * 
 */

public class DownloadFileManager {

	/**
	 * 从服务器获取文件流
	 * 
	 * @param fileDir : 文件要保存的目录路径
	 * @param fileName ： 文件要保存的文件名
	 * @param path : 要下载文件的路径
	 * @param pb_downLoadProgress ： 要显示当前下载进度的弹出框
	 * @param handler ： 用于传递当前下载进度
	 * @return ：返回文件
	 * @throws Exception
	 */
	public static File getFileFromServer(String fileDir, String fileName,String path, Handler handler,ArcProgress pb_downLoadProgress) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			File file = new File(fileDir,fileName);
			// Opened before the try so the catch can close it; if opening fails (for example a
			// missing directory), the exception escapes with no cleanup needed.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				InputStream is = conn.getInputStream();
				//为了提高效率直接使用BufferedInputStream
				BufferedInputStream bis = new BufferedInputStream(is);
				//获取文件大小
				int connContentLength = conn.getContentLength();
				Message msg1 = new Message();
				Bundle data1 = new Bundle();
				data1.putInt("MaxValue", connContentLength);
				msg1.setData(data1);
				msg1.what = 3;
				// A read may return fewer than 1024 bytes, so only len bytes are written each
				// pass.
				byte[] buffer = new byte[1024];//缓冲区
				int len = 0;
				int total = 0;
				//循环将流中的内容读取到缓冲区当中
				while((len = bis.read(buffer))!=-1){
					//直接将读取到的文件输出到本地文件里面
					fos.write(buffer,0,len);
					// Running byte count, used as the numerator of the progress ratio.
					total += len;
					//发送消息到handler
					Message msg = new Message();
					Bundle data = new Bundle();
					// Locale.US symbols keep '.' as the decimal separator, so Double.parseDouble
					// can read the formatted text on any device locale.
					DecimalFormat df=new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
					// Ratio is rounded to two decimals, then scaled: 512 of 2048 bytes gives 0.25,
					// formatted ".25", parsed 0.25, giving 25. An unknown (-1) or zero length
					// reports 0.
					int progressValue = connContentLength > 0 ? (int) (Double.parseDouble(df.format(total*1.0/(connContentLength*1.0))) *100) : 0;
					data.putInt("progressValue", progressValue);
					msg.setData(data);
					// what = 1 marks a progress update; the percentage is under the
					// "progressValue" key.
					msg.what = 1;
					handler.sendMessage(msg);
				}
				//关闭文件流
				fos.close();
				bis.close();
				is.close();
				return file;
			} catch (Exception e) {
				// 下载失败：不留下不完整的文件，下次仍按未下载处理
				fos.close();
				// Removing the partial file means a later check for the file treats it as not
				// downloaded.
				file.delete();
				throw e;
			}
		}else{
			// Storage not mounted: no file is created and the caller gets null.
			return null;
		}
	}
}
