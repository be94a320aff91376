/*
 * Turns course, favorite, section, resource and unit model lists into lists of string-keyed maps
 * for list adapters, and downloads, stores and reads course pictures. Each bind method appends its
 * maps to the caller's list and returns that same list, so reusing a list without clearing it
 * keeps earlier rows. A picture file sits in the SD card picture directory and is named "couPic_"
 * plus an ID plus the extension cut from the picture URL at its last dot. The save methods write
 * these files and the getPic/getCoursePic methods read them back; getPic(CourseInfo) also uses a
 * MyApp lookup and can fall back to the network. Network loads run on background threads and
 * report back through Android Handlers.
 */
package cn.com.obdarix.meos.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.CourseSection;
import cn.com.obdarix.meos.sdk.model.CourseUnitInfo;
import cn.com.obdarix.meos.sdk.model.Favorite;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.Resource;
import cn.com.obdarix.meos.ui.act.userspace.CourseInfo;
import cn.com.obdarix.meos.util.SDCardFileUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程系统及检阅绑定
 * 
 */
public class CourseInfoBind {

	/**
	 * Receives the result of loadDrawable on the thread that called it: imageDrawable is whatever
	 * loadImageFromUrl returned, and imageUrl is the URL that was requested.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	private static final String TAG = "CourseInfoBind";
	
	/**
	 * 课程列表课程信息的绑定
	 * 
	 * @param context
	 * @param courseInfoList
	 * @param courseList
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static List<Map<String, Object>> bindCourseInfo(Context context,
			List<Map<String, Object>> courseInfoList, List<Product> courseList) {
		// Both fallback strings are read once before the loop because they are the same for every
		// product.
		String strNoPrice = context.getResources().getString(
				R.string.str_common_noprice);
		String strNoStore = context.getResources().getString(
				R.string.str_common_nostore);
		for (Product info : courseList) {
			String strSaleCount = String.format(context.getResources()
					.getString(R.string.str_common_salecount), info
					.getSalecount());
			// The price is formatted with two decimals before it goes into the str_common_price
			// template: 5 becomes "5.00" and 0.5 becomes "0.50".
			String s = String.format(context.getResources().getString(
					R.string.str_common_price),
					new DecimalFormat("#0.00").format(info.getSalePrice()));

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Pic", info.getPic());
			map.put("CourseName", info.getName());
			map.put("SaleCount", strSaleCount);
			map.put("Star", info.getStar());
			// A sale price of exactly 0.0 shows the no-price string instead of the formatted
			// price, and a null store name shows the no-store string.
			map.put("Price", info.getSalePrice() == 0.0 ? strNoPrice : s);
			map.put("Store", info.getStoreName() == null ? strNoStore : info
					.getStoreName());
			map.put("CourseId", info.getId());
			courseInfoList.add(map);
		}
		return courseInfoList;
	}

	/**
	 * 根据检阅课程列表绑定用户收藏课程信息
	 * 
	 * @param context
	 * @param favoriteInfoList
	 * @param courseList
	 * @return
	 */
	public static List<Map<String, Object>> bindFavoriteCourse(Context context,
			List<Map<String, Object>> favoriteInfoList,
			List<Favorite> courseList) {

		// Uses the same Pic, CourseName, Star and CourseId keys as bindCourseInfo, with the
		// favorite count under HistoryNum in place of the sale and price fields.
		for (Favorite info : courseList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Pic", info.getPicUrl());
			map.put("CourseName", info.getCoureseName());
			map.put("Star", info.getStar());
			map.put("HistoryNum", info.getFavoriteCount());
			map.put("CourseId", info.getCourese());
			favoriteInfoList.add(map);
		}
		return favoriteInfoList;
	}

	/**
	 * 根据收藏列表绑定用户收藏机构信息
	 * 
	 * @param context
	 * @param categoryInfoList
	 * @param courseList
	 * @return
	 */
	public static List<Map<String, Object>> bindFavoriteCatgory(Context context,
			List<Map<String, Object>> categoryInfoList,
			List<Favorite> courseList) {

		// Store rows use org_-prefixed keys that differ from the course row keys and take the
		// store name rather than a course name.
		for (Favorite info : courseList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("org_image", info.getPicUrl());
			map.put("org_name", info.getStoreName());
			map.put("org_level", info.getSelelGradeCode());
			map.put("org_count", info.getFavoriteCount());
			categoryInfoList.add(map);
		}
		return categoryInfoList;
	}

	/**
	 * 检阅资源信息的绑定
	 * 
	 * @param context
	 * @param resourceInfoList
	 * @param resourceList
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static List<Map<String, Object>> bindResourceInfo(Context context,
			List<Map<String, Object>> resourceInfoList,
			List<CourseSection> resourceList, int courseType) {
		// courseType chooses between two row shapes: any value other than 1 gives one row per
		// section, while 1 gives one row per resource inside type-6 sections.
		if (courseType != 1) {
			for (CourseSection info : resourceList) {
				int drawable_type = 0;
				switch (info.sectionType) {
				case 1:// 文字学习
					drawable_type = R.drawable.img_study_01;
					break;
				case 2:// 音频学习
					drawable_type = R.drawable.img_study_02;
					break;
				case 3:// 视频学习
					drawable_type = R.drawable.img_study_03;
					break;
				case 4:// 材料（文档）学习
					drawable_type = R.drawable.img_study_04;
					break;
				case 5:// 图文学习
					drawable_type = R.drawable.img_study_05;
					break;
				}

				// Sections whose sectionType is not 1 to 5 keep drawable_type 0 and are left out
				// of the list.
				if (drawable_type != 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Pic", drawable_type);
					map.put("SectionName", info.name);
					map.put("Status", info.status);
					map.put("SectionId", info.getId());
					resourceInfoList.add(map);
				}
			}
			return resourceInfoList;
		} else {
			for (CourseSection info : resourceList) {
				int drawable_type = R.drawable.img_study_06;
				// Only type-6 sections contribute, and a section never gets a row of its own; only
				// its resources do.
				if (info.sectionType == 6) {
					List<Resource> resourcelist = info.resources;
					for (Resource resource : resourcelist) {
						switch (resource.type) {
						
						// 1图文类型 2文本类型 3是音频类型 4是视频类型 5是文档类型 10 V三维类型
						case 1://图文类型
							drawable_type = R.drawable.img_study_resource_01;
							break;
						case 2://文本类型
							drawable_type = R.drawable.img_study_resource_04;
							break;
						case 3://音频类型
							drawable_type = R.drawable.img_study_resource_02;
							break;
						case 4://视频类型
							drawable_type = R.drawable.img_study_resource_05;
							break;
						case 5://文档类型
							drawable_type = R.drawable.img_study_resource_03;
							break;
						case 10://V三维类型
							drawable_type = R.drawable.img_study_resource_10;
							break;

						}

						// Status 0 maps to the not-started icon and 1 to the finished icon; any
						// other status keeps the not-started default.
						int drawable_status = R.drawable.img_study_unit_s;
						switch (resource.status) {
						case 0:
							drawable_status = R.drawable.img_study_unit_s;
							break;
						case 1:
							drawable_status = R.drawable.img_study_unit_f;
							break;
						}
						/*
						 * 图文、视频、文档及三维类型显示已读页数和总页数，
						 * 其它类型显示上次播放到的时间和总的播放时长
						 */
						String pages = "";
						// Example: a type-4 resource with status 1, Already 3 and ImageCount 10
						// reads "已读：3页共：10页". With status 0, the read count shows 0 whatever
						// Already holds.
						if (resource.type == 1 || resource.type == 4
								|| resource.type == 5 || resource.type == 10) {

							if (resource.status == 0) {
								pages = "已读：" + 0 + "页共：" + resource.ImageCount
										+ "页";
							} else {
								pages = "已读：" + resource.Already + "页共："
										+ resource.ImageCount + "页";
							}

						} else {
							// Timer is an instance method, so an instance is created here to
							// format Current and DataSize as hh:mm:ss seconds. With status 0, the
							// last position shows 00:00:00.
							CourseInfoBind c = new CourseInfoBind();
							String TimeDown = c.Timer(resource.Current);
							String TotalTime = c.Timer(resource.DataSize);
							if (resource.status == 0) {
								pages = "上次：" + "00:00:00" + "总长："
										+ TotalTime;
							} else {
								pages = "上次：" + TimeDown + "总长：" + TotalTime;
							}
						}
						// ImageCount holds the progress text built above, not a number, and
						// isSupport is copied through unchanged.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Pic", drawable_type);
						map.put("isSupport", resource.isSupport);
						map.put("ResourceName", resource.name);
						map.put("Status", drawable_status);
						map.put("ResourceId", resource.getId());
						map.put("ImageCount", pages);
						resourceInfoList.add(map);
					}

				}
			}
			return resourceInfoList;
		}

	}

	/**
	 * Formats a count of seconds as hh:mm:ss and pads each field to two digits. Example: 3725
	 * gives hours 1, minutes 2 and seconds 5, so "01:02:05". Hours have no upper limit, so 360000
	 * gives "100:00:00".
	 */
	public String Timer(int time) {
		String Timecount = null;
		int hours = time / 3600;
		int minu = time % 3600 / 60;
		int sec = time % 60 % 60;
		String h = "";
		String m = "";
		String s = "";
		if (hours < 10) {
			h = "0" + hours;
		} else {
			h = String.valueOf(hours);
		}
		if (minu < 10) {
			m = "0" + minu;
		} else {
			m = String.valueOf(minu);
		}
		if (sec < 10) {
			s = "0" + sec;
		} else {
			s = String.valueOf(sec);
		}
		Timecount = h + ":" + m + ":" + s;
		return Timecount;
	}

	/**
	 * 课程单元信息的绑定
	 * 
	 * @param context
	 * @param unitInfoList
	 * @param unitList
	 * @return
	 */
	public static ArrayList<Map<String, Object>> bindCourseUnitInfo(
			Context context, ArrayList<Map<String, Object>> unitInfoList,
			List<CourseUnitInfo> unitList) {

		// Status 0, 1 and 2 map to the not-started, in-progress and finished icons; any other
		// status leaves 0 under Status. Pic is the same icon for every unit.
		for (CourseUnitInfo info : unitList) {
			int drawable = 0;
			switch (info.status) {
			case 0:// 未完成
				drawable = R.drawable.img_study_unit_s;
				break;
			case 1:// 进行
				drawable = R.drawable.img_study_unit_ing;
				break;
			case 2:// 完成
				drawable = R.drawable.img_study_unit_f;
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Pic", R.drawable.img_study_06);
			map.put("UnitName", info.unitName);
			map.put("Status", drawable);
			map.put("UnitId", info.getId());
			unitInfoList.add(map);
		}
		return unitInfoList;
	}

	/**
	 * The Handler is bound to the calling thread's Looper, so this method must be called from a
	 * thread that has one, and the callback runs on that thread. The image is fetched on a new
	 * thread and posted back as the message obj. The method itself returns null at once, so
	 * callers must rely on the callback.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @return
	 */
	private static Drawable loadImageFromUrl(String url) {
		URL targetUrl = null;
		InputStream inputStream = null;
		// Errors while opening the URL are logged together with the URL instead of being thrown to
		// the caller.
		try {
			targetUrl = new URL(url);
			inputStream = (InputStream) targetUrl.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "课程图片地址MalformedURLException异常：" + url);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "课程图片地址IOException异常：" + url);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "课程图片地址Exception异常：" + url);
		}
		// The stream is closed right after decoding; closeQuietly accepts null.
		Drawable d = Drawable.createFromStream(inputStream, "src");
		closeQuietly(inputStream);
		return d;
	}

	/**
	 * Closes c only when it is not null and logs an IOException as a warning instead of throwing
	 * it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * 加载网络Bitmap
	 * 
	 * @param url
	 * @return
	 */
	private static Bitmap loadBitmapFromUrl(String url) {
		URL targetUrl = null;
		InputStream inputStream = null;
		try {
			targetUrl = new URL(url);
			inputStream = (InputStream) targetUrl.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "课程图片地址MalformedURLException异常：" + url);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "课程图片地址IOException异常：" + url);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "课程图片地址Exception异常：" + url);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		return bitmap;
	}

	/**
	 * Shared slot through which savePic hands the product to threadPic; it holds the product from
	 * the most recent call.
	 */
	private static Product courseInfo;
	/**
	 * This handler is created when the class is initialised, and receives the save result on that
	 * thread's Looper.
	 */
	private static Handler handlerPic = new Handler() {
		// The save result in msg.obj is not read; the message only triggers removing any pending
		// posts of threadPic from this handler's queue.
		public void handleMessage(Message msg) {
			handlerPic.removeCallbacks(threadPic);
		}
	};
	/**
	 * Runs on the thread started by savePic, saves the picture for courseInfo and sends the
	 * Boolean result to handlerPic.
	 */
	private static Runnable threadPic = new Runnable() {
		public void run() {
			boolean b = saveCoursePicToSD(courseInfo);
			Message mm = handlerPic.obtainMessage();
			mm.obj = b;
			handlerPic.sendMessage(mm);
		}
	};

	/**
	 * 保存新的课程图片到SD卡
	 */
	public static boolean savePic(Product course) {
		// Returns true as soon as the thread is started, before the picture is downloaded; the
		// real result travels only in the message to handlerPic.
		courseInfo = course;
		new Thread(threadPic).start();
		return true;
	}

	/**
	 * Reads a product's saved picture from the SD card file named with getId(). Returns null when
	 * the product has no picture URL, when the file is missing or when reading fails.
	 */
	public static Drawable getPic(Product course) {
		Drawable drawable = null;

		SDCardFileUtil sdPath = new SDCardFileUtil();
		String pic = course.getPic();
		if (pic == null) {
			return null;
		} else {

			// The picture URL must contain a '.', otherwise lastIndexOf gives -1 and substring
			// throws. Example: ".../a.jpg" with ID 42 gives couPic_42.jpg.
			String strPicType = pic
					.substring(course.getPic().lastIndexOf(".")); // .JPG
			String filePath = sdPath.getPIC_PATH() + "couPic_" + course.getId()
					+ strPicType;
			File file = new File(filePath);
			if (!file.exists()) {
				Log.e(TAG, "从sd卡取课程图片不存在：" + filePath);
				return null;
			} else {
				try {
					FileInputStream fis = new FileInputStream(filePath);
					try {
						return Drawable.createFromStream(fis, "src");
					} finally {
						closeQuietly(fis);
					}
				} catch (Exception ee) {
					Log.e(TAG, ee.getMessage(), ee);
				}
			}
		}
		return drawable;
	}

	/**
	 * 根据课程信息获取课程图片
	 * 
	 * @param courseInfo
	 * @param _Context
	 * @return
	 */
	public static Drawable getPic(CourseInfo courseInfo, Context _Context) {
		Drawable drawable = null;
		SDCardFileUtil sdPath = new SDCardFileUtil();
		String netUrl = courseInfo.course.getPic();
		if (netUrl == null || netUrl.equals(""))
			return null;

		String strPicType = netUrl.substring(netUrl.lastIndexOf(".")); // .JPG
		// This file name uses getStudentCourseID(), while getPic(Product) and the save methods
		// name files with getId().
		String filePath = sdPath.getPIC_PATH() + "couPic_"
				+ courseInfo.course.getStudentCourseID() + strPicType;
		// The MyApp lookup keyed by student course ID is tried first; on a hit the loop ends after
		// its first pass.
		drawable = MyApp.getDrawable(courseInfo.course.getStudentCourseID());
		boolean loopTag = true;
		// With no SD card, the first pass goes straight to the network.
		boolean isFromNetLoad = sdPath.isSDCardExist() ? false : true;
		// 先从缓存或SD卡读取，失败后再从网络加载
		do {
			if (isFromNetLoad) {
				Log.d(TAG, ">>>>>>>>> 无sd卡 直接从网络加载图片流");
				if (drawable == null) {
					drawable = loadImageFromUrl(netUrl);
					MyApp.addDrawable(courseInfo.course.getStudentCourseID(),
							drawable);
				}
			} else {
				if (drawable == null) {
					try {
						FileInputStream fis = new FileInputStream(filePath);
						try {
							drawable = Drawable.createFromStream(fis, "src");
						} finally {
							closeQuietly(fis);
						}
						MyApp.addDrawable(
								courseInfo.course.getStudentCourseID(),
								drawable);
					} catch (Exception ee) {
						Log.d(TAG, ee.getMessage(), ee);
					}
				}
			}
			// The loop runs at most twice. The first pass tries the SD file unless there is no
			// card; if that gives nothing, isFromNetLoad is set, so the second pass loads from the
			// URL and then stops. Example: with a card present and the file missing, pass one
			// leaves drawable null, and pass two downloads it and stores it with
			// MyApp.addDrawable.
			if (drawable != null || isFromNetLoad) {
				loopTag = false;
			}
			isFromNetLoad = true;
		} while (loopTag);
		return drawable;
	}

	/**
	 * Always loads from the network; the context argument is not used.
	 */
	public static Drawable getPic(String netURL, Context _Context) {
		return loadImageFromUrl(netURL);
	}

	/**
	 * Only builds the expected file path without checking that the file exists, and returns null
	 * when the course has no picture URL.
	 */
	public static String getPicLocalUrl(CourseInfo courseInfo) {
		String filePath = null;
		SDCardFileUtil sdPath = new SDCardFileUtil();
		String netUrl = courseInfo.course.getPic();
		if (netUrl != null && !netUrl.equals("")) {
			String strPicType = netUrl.substring(netUrl.lastIndexOf(".")); // .JPG
			filePath = sdPath.getPIC_PATH() + "couPic_"
					+ courseInfo.course.getStudentCourseID() + strPicType;
		}
		return filePath;
	}

	// 保存图片到本地的方法
	private static synchronized boolean saveCoursePicToSD(Product course) {
		// Static and synchronized, so concurrent calls through threadPic run one at a time on the
		// class lock.
		SDCardFileUtil sdPath = new SDCardFileUtil();
		String dirPath = sdPath.getPIC_PATH();
		String strPicType = course.getPic().substring(
				course.getPic().lastIndexOf(".")); // .JPG
		String picPath = dirPath + "couPic_" + course.getId() + strPicType;

		try {
			if (sdPath.isSDCardExist()) {
				File filePath = new File(dirPath); // 创建课程图片目录
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				File file = new File(picPath);
				// Any old picture is deleted and recreated so the download replaces it.
				if (file.exists()) {
					file.delete();// 先删掉旧的图片
				} // 如果文件存在则删掉
				file.createNewFile();// 创建
				FileOutputStream fos = new FileOutputStream(picPath);
				InputStream inputStream = null;
				try {
					URL targetUrl = new URL(course.getPic());
					inputStream = (InputStream) targetUrl.getContent();
					byte[] buffer = new byte[8192];
					int count = 0;
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					// Copies the download in 8192-byte chunks until read returns -1 at the end of
					// the stream.
					while ((count = bis.read(buffer)) >= 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					closeQuietly(inputStream);
					fos.close();
				}
				return true;
			}
		}
		catch (Exception ee) {
			// On any failure the partly written file is deleted, so a later read does not find a
			// truncated picture.
			new File(picPath).delete();
			Log.e(TAG, "课程图片保存在 " + picPath + " 发生异常：" + ee.getMessage(), ee);
		}
		// Also reached when there is no SD card, in which case nothing is written.
		return false;
	}

	/**
	 * 保存课程图片到SD卡
	 * 
	 * @param course
	 */
	public boolean saveCoursePic(Product course) {
		return saveCoursePic(course.getPic(), course.getId());
	}

	/**
	 * 根据课程图片URL、课程ID保存课程图片
	 * 
	 * @param coursePic
	 * @param courseId
	 * @return
	 */
	public boolean saveCoursePic(String coursePic, String courseId) {
		// Follows the same steps as saveCoursePicToSD, but the file is keyed by the given courseId
		// and the method is not synchronized. Returns false when there is no SD card or the
		// download fails, deleting any partial file.
		SDCardFileUtil sdPath = new SDCardFileUtil();
		String dirPath = sdPath.getPIC_PATH();
		String strPicType = coursePic.substring(coursePic.lastIndexOf(".")); // .JPG
		String picPath = dirPath + "couPic_" + courseId + strPicType;
		try {
			if (sdPath.isSDCardExist()) {
				File filePath = new File(dirPath); // 创建课程图片目录
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				File file = new File(picPath);
				if (file.exists()) {
					file.delete();// 先删掉旧的图片
				} // 如果文件存在则删掉
				file.createNewFile();// 创建
				FileOutputStream fos = new FileOutputStream(picPath);
				InputStream inputStream = null;
				try {
					URL targetUrl = new URL(coursePic);
					inputStream = (InputStream) targetUrl.getContent();
					byte[] buffer = new byte[8192];
					int count = 0;
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					while ((count = bis.read(buffer)) >= 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					closeQuietly(inputStream);
					fos.close();
				}
				return true;
			}
		}
		catch (Exception ee) {
			new File(picPath).delete();
			Log.e(TAG, "课程图片保存在 " + picPath + " 发生异常：" + ee.getMessage(), ee);
		}
		return false;
	}

	// 从SD卡中获取课程图片
	public void getCoursePic(Course course) {
		getCoursePic(course.getPic(), course.getId());
	}

	/**
	 * 根据课程图片URL及课程ID从SD卡中获取课程图片信息
	 * 
	 * @param coursePic
	 * @param courseId
	 * @return
	 */
	public Drawable getCoursePic(String coursePic, String courseId) {
		// Returns null when coursePic is null, the file is missing or decoding fails; only the
		// missing-file case is logged as such.
		Drawable drawable = null;
		SDCardFileUtil sdPath = new SDCardFileUtil();
		if (coursePic != null) {
			String strPicType = coursePic.substring(coursePic.lastIndexOf(".")); // .JPG
			String filePath = sdPath.getPIC_PATH() + "couPic_" + courseId
					+ strPicType;
			File file = new File(filePath);
			if (!file.exists()) {
				Log.e(TAG, "从sd卡取课程图片不存在：" + filePath);
			} else {
				try {
					FileInputStream fis = new FileInputStream(filePath);
					try {
						drawable = Drawable.createFromStream(fis, "src");
					} finally {
						closeQuietly(fis);
					}
				} catch (Exception ee) {
					Log.e(TAG, ee.getMessage(), ee);
				}
			}
		}
		return drawable;
	}
	
}
