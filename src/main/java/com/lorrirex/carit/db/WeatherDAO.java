/*
 * Looks up a city's weather area code in a bundled SQLite table, builds a signed query URL from
 * it, downloads the forecast over HTTP and reports the result to the caller's Handler. queryTask
 * starts QueryCityCodeTask, which reads the database in the background. Its onPostExecute stores
 * the code in the static currentCityCode, builds the URL and launches the nested QueryWeatherTask.
 * That task downloads JSON off the main thread and parses it back on the main thread. On success
 * the Handler gets a WeathShowInfo, which is also saved as JSON in shared preferences. Download
 * and parse failures send the failure flag with the text "暂无天气".
 */
package com.lorrirex.carit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.utils.MD5;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.common.weather.WeathShowInfo;
import com.lorrirex.common.weather.WeatherDateVO;
import com.lorrirex.common.weather.WeatherDescripe;
import com.lorrirex.common.weather.WeatherFBean;
import com.lorrirex.common.weather.WeatherParambuf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 城市天气查询
 */
public class WeatherDAO {

	/**
	 * Static, so every instance shares it; onPostExecute sets it from the database result just
	 * before splitJoint reads it.
	 */
	private static String currentCityCode;
	/**
	 * Kept so that a later queryTask call can cancel this task while it is still pending or
	 * running.
	 */
	private QueryCityCodeTask queryCityCode;
	private Handler weatherHandler;
	private Context context;
	/**
	 * Retry counter for getWeatherContent; it persists across calls on this instance and goes back
	 * to 0 only when a branch reaches the limit of 3.
	 */
	private int reconnetTimes=0;
	/**
	 * Written by getWeatherContent, and also by its recursive retries, so after a retry it holds
	 * the body from the latest attempt.
	 */
	private String content=null;
	private static final String TAG = WeatherDAO.class.getSimpleName();
	
	public WeatherDAO(Handler handler, Context context) {
		super();
		this.weatherHandler = handler;
		this.context = context;
	}

	public static void setCurrentCityCode(String currentCityCode) {
		WeatherDAO.currentCityCode = currentCityCode;
	}
	
	/**
	 * @description 根据城市名查询城市代码
	 * @param city
	 * @return
	 */
	private String queryByCity(String city) {
		// 获取数据库管理实例
		AssetsDBManager dbManager = AssetsDBManager.getManager();
		// 获取数据库
		SQLiteDatabase db = dbManager.getDatabase("weather.db");
		// 查询条件
		String table = "city_table";
		String[] columns = { "_ID", "PROVINCE_ID", "PROVINCE", "TOWN_ID","TOWN", "CITY_ID", "CITY", "WEATHER_ID" };
		// The city name is bound through selectionArgs rather than pasted into the SQL, and it
		// must match the CITY column exactly.
		String selection = "CITY=?";
		// 查询参数
		String[] selectionArgs = { city };
		// 其余显示参数
		String groupBy = null;
		String having = null;
		String orderBy = null;
		// 查询数据库
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having,orderBy);
		// An empty string, not null, means no matching row; if several rows match, only the first
		// row's WEATHER_ID is used.
		String result = "";
		if (cursor.moveToFirst())
			result = cursor.getString(cursor.getColumnIndexOrThrow("WEATHER_ID"));
		// 关闭数据表
		cursor.close();
		// 关闭数据库
		dbManager.closeDatabase("weather.db");
		return result;
	}
	
	/**
	 * 查询城市编号task
	 * @param city
	 */
	public void queryTask(String city) {
		Log.e(TAG,city + " Current city");
		// An AsyncTask instance can be executed only once, so each query makes a new task; a
		// cancelled task runs onCancelled instead of onPostExecute, so its result is dropped.
		if(queryCityCode != null 
				&& queryCityCode.getStatus() != AsyncTask.Status.FINISHED) {
			queryCityCode.cancel(true);
		}
		queryCityCode = new QueryCityCodeTask();
		queryCityCode.execute(city);
	}
	
	class QueryCityCodeTask extends AsyncTask<String, Integer, String> {

		private QueryWeatherTask qweatherTask = null;
		private String result;
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground; after cancel(true), onPostExecute is
			// skipped, so no weather request follows the failure message.
			if(!NetWorkCheck.isNetworkConnected(context)) {
				cancel(true);
				Message msg = new Message();
				msg.what = C.flag.GET_WEATHER_FAILED;
				msg.obj = "暂无天气";
				weatherHandler.sendMessage(msg);
				UIHelper.ToastMessage(context,
                        "网络连接已断开！");
				
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the city passed to execute; the database read happens here on the
			// worker thread.
			String currentCity = params[0];
			return queryByCity(currentCity);
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG,result + " the city code ");
			// An empty code means no matching city row, and in that case nothing further is
			// requested.
			if(result != null && !result.equals("")) {
				// 拼接url
				WeatherDAO.setCurrentCityCode(result);
				String url = splitJoint(currentCityCode);
				Log.e(TAG,url + " The current city weather url");
				// Connectivity is checked again because it may have changed while the database
				// query ran.
				if(!NetWorkCheck.isNetworkConnected(context)) {
					return;
				} else {
					queryWeatherTask(url);	
				}
				
			}
		}
		
		/**
		 * 根据URL查询天气信息
		 * @param url
		 */
		public void queryWeatherTask(String url) {
			// Same cancel-then-replace pattern as queryTask; each QueryCityCodeTask keeps its own
			// weather task.
			if(qweatherTask != null
					&& qweatherTask.getStatus() != AsyncTask.Status.FINISHED) {
				qweatherTask.cancel(true);
			}
			qweatherTask = new QueryWeatherTask();
			qweatherTask.execute(url);
		}
		
		/**
		 * 得到URL查询所得天气信息
		 *
		 */
		class QueryWeatherTask extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... params) {
				String url = params[0];
				Log.e(TAG, "天气数据为：" + url + "---");
				// Returns null when the download fails, which onPostExecute turns into a failure
				// message.
				return getWeatherContent(url);
			}

			@Override
			protected void onPostExecute(String result) {
				Message msg = new Message();
				// The catch covers any exception from parseWeather, such as malformed JSON, an
				// empty getParambuf() list or a non-numeric code, and turns it into the same
				// failure message.
				try {
					if(result != null) {
						parseWeather(result);
					} else {
						msg.what = C.flag.GET_WEATHER_FAILED;
						msg.obj = "暂无天气";
						weatherHandler.sendMessage(msg);
					}
				} catch(Exception e) {
					Log.e(TAG,"json problem");
					msg.what = C.flag.GET_WEATHER_FAILED;
					msg.obj = "暂无天气";
					weatherHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 解析天气信息
		 * @param json
		 */
		private void parseWeather(String json) {
			// Deserialises the JSON with Gson, builds a WeathShowInfo from the first getParambuf()
			// entry and the first getF1() entry, then sends it on success.
			Message msg = new Message();
			Gson gson = new Gson();
			WeatherDateVO mWeatherDateVO = gson.fromJson(json,
					WeatherDateVO.class);
			// Only code "0" together with state "S" is a success; equals is called on the
			// literals, so a null code or state falls to the failure branch instead of throwing.
			if("0".equals(mWeatherDateVO.getCode())
			   && "S".equals(mWeatherDateVO.getState())) {
				WeathShowInfo obj = new WeathShowInfo();

				obj.setCity(mWeatherDateVO.getParambuf().get(0).getC().getC5()); // 城市
				String timeType = mWeatherDateVO.getParambuf().get(0).getF().getF0();
				// Needs at least 10 characters and takes the two at index 8 and 9. For example, if
				// they are "14", then 14 > 11 selects the night fields Fd, Ff, Fh and Fb, while
				// "09" gives 9 and the day fields Fc, Fe, Fg and Fa. If F0 is null or shorter, obj
				// is still sent, with only the city set.
				if(timeType!= null&&timeType.length()>9){
					timeType=timeType.substring(8, 10);
					Log.e("timeType",timeType);
					if(timeType!=null){
						if(Integer.parseInt(timeType)>11){
							//11点以后为晚上
							obj.setTime("夜间");
							obj.setTempture(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFd());//温度
							// Each wind and weather code arrives as a string and is parsed to int
							// before lookup; a non-numeric value throws, and onPostExecute catches
							// it.
							obj.setWindVane(getWindVaneByCode(Integer.parseInt(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFf())));//风向
							obj.setWindStrong(getWindStrongByCode(Integer.parseInt(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFh())));//风力
							obj.setWeather(getWeatherByCode(Integer.parseInt(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFb())));
						}else{
							obj.setTime("白天");
							obj.setTempture(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFc());//温度
							obj.setWindVane(getWindVaneByCode(Integer.parseInt(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFe())));//风向
							obj.setWindStrong(getWindStrongByCode(Integer.parseInt(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFg())));//风力
							obj.setWeather(getWeatherByCode(Integer.parseInt(mWeatherDateVO.getParambuf().get(0).getF().getF1().get(0).getFa())));
						}
					}
				}

				// The success message is sent first, then the same object is serialised with the
				// same Gson instance and stored under the weather_info preference key.
				msg.obj = obj;
				msg.what = C.flag.GET_WEATHER_SUCCESS;
				weatherHandler.sendMessage(msg);
				SharePreferenceUtils.getInstance(context).putWeatherInfo(
						C.sp.weather_info, gson.toJson(obj).toString());
			} else{
				msg.what = C.flag.GET_WEATHER_FAILED;
				msg.obj = "暂无天气";
				weatherHandler.sendMessage(msg);
			}
		}
		
		/**
		 * 根据天气代码获取天气状况
		 * @param i
		 */
		private String getWeatherByCode(int i) {
			// Codes 0 through 31 and 53 map to their own descriptions; 99 and any unlisted code,
			// for example 40, give the nothing text.
			WeatherDescripe mWeatherDescripe = new WeatherDescripe();
			String weather = "";
			switch (i) {
			case 0:
				weather = mWeatherDescripe.sunny;
				break;
			case 1:
				weather = mWeatherDescripe.cloud;
				break;
			case 2:
				weather = mWeatherDescripe.cloudy;
				break;
			case 3:
				weather = mWeatherDescripe.shower;
				break;
			case 4:
				weather = mWeatherDescripe.thundershower;
				break;
			case 5:
				weather = mWeatherDescripe.thundershowerHail;
				break;
			case 6:
				weather = mWeatherDescripe.rainSnow;
				break;
			case 7:
				weather = mWeatherDescripe.spitRain;
				break;
			case 8:
				weather = mWeatherDescripe.middleRain;
				break;
			case 9:
				weather = mWeatherDescripe.spatRain;
				break;
			case 10:
				weather = mWeatherDescripe.rainstorm;
				break;
			case 11:
				weather = mWeatherDescripe.bigRainstorm;
				break;
			case 12:
				weather = mWeatherDescripe.veryBigRainstorm;
				break;
			case 13:
				weather = mWeatherDescripe.hailSnow;
				break;
			case 14:
				weather = mWeatherDescripe.spitSnow;
				break;
			case 15:
				weather = mWeatherDescripe.middleSnow;
				break;
			case 16:
				weather = mWeatherDescripe.bigSnow;
				break;
			case 17:
				weather = mWeatherDescripe.veryBigSnow;
				break;
			case 18:
				weather = mWeatherDescripe.fog;
				break;
			case 19:
				weather = mWeatherDescripe.iceRain;
				break;
			case 20:
				weather = mWeatherDescripe.sandStorm;
				break;
			case 21:
				weather = mWeatherDescripe.spit2midRain;
				break;
			case 22:
				weather = mWeatherDescripe.mid2bigRain;
				break;
			case 23:
				weather = mWeatherDescripe.big2veryRain;
				break;
			case 24:
				weather = mWeatherDescripe.very2verybigRain;
				break;
			case 25:
				weather = mWeatherDescripe.verybig2SverybigRain;
				break;
			case 26:
				weather = mWeatherDescripe.spit2midSnow;
				break;
			case 27:
				weather = mWeatherDescripe.mid2bigSnow;
				break;
			case 28:
				weather = mWeatherDescripe.big2StromSnow;
				break;
			case 29:
				weather = mWeatherDescripe.dust;
				break;
			case 30:
				weather = mWeatherDescripe.Jansa;
				break;
			case 31:
				weather = mWeatherDescripe.strongStorms;
				break;
			case 53:
				weather = mWeatherDescripe.haze;
				break;
			case 99:
				weather = mWeatherDescripe.nothing;
				break;
			default:
				weather = mWeatherDescripe.nothing;
				break;
			}
			return weather;
		}
		
		/**
		 * 根据风向代码获取风向
		 * @param i
		 * @return
		 */
		private String getWindVaneByCode(int i) {
			// Codes 0 through 9 map to directions; any other value, for example -1 or 12, gives
			// the nothing text.
			WeatherDescripe mWeatherDescripe = new WeatherDescripe();
			String windVane = "";
			switch (i) {
			case 0:
				windVane = mWeatherDescripe.noSustainedWind;
				break;
			case 1:
				windVane = mWeatherDescripe.northeasterly;
				break;
			case 2:
				windVane = mWeatherDescripe.eastWind;
				break;
			case 3:
				windVane = mWeatherDescripe.southeastWind;
				break;
			case 4:
				windVane = mWeatherDescripe.southWind;
				break;
			case 5:
				windVane = mWeatherDescripe.southwestWind;
				break;
			case 6:
				windVane = mWeatherDescripe.westWind;
				break;
			case 7:
				windVane = mWeatherDescripe.northwestWind;
				break;
			case 8:
				windVane = mWeatherDescripe.northWind;
				break;
			case 9:
				windVane = mWeatherDescripe.rotatingWind;
				break;
			default:
				windVane = mWeatherDescripe.nothing;
				break;
			}
			return windVane;
		}
		
		/**
		 * 根据风力代码获取风力
		 * @param i
		 * @return
		 */
		private String getWindStrongByCode(int i) {
			// Codes 0 through 9 map to wind strengths; any other value gives the nothing text.
			WeatherDescripe mWeatherDescripe = new WeatherDescripe();
			String windStrong = "";
			switch (i) {
			case 0:
				windStrong = mWeatherDescripe.breeze;
				break;
			case 1:
				windStrong = mWeatherDescripe.threes;
				break;
			case 2:
				windStrong = mWeatherDescripe.fours;
				break;
			case 3:
				windStrong = mWeatherDescripe.fives;
				break;
			case 4:
				windStrong = mWeatherDescripe.sixs;
				break;
			case 5:
				windStrong = mWeatherDescripe.sevens;
				break;
			case 6:
				windStrong = mWeatherDescripe.eights;
				break;
			case 7:
				windStrong = mWeatherDescripe.nines;
				break;
			case 8:
				windStrong = mWeatherDescripe.tens;
				break;
			case 9:
				windStrong = mWeatherDescripe.eleven;
				break;
			default:
				windStrong = mWeatherDescripe.nothing;
				break;
			}
			return windStrong;
		}
		
		/**
		 * 获取当前时间
		 * @return
		 */
		private String getCurrentTime() {
			// Produces 14 digits in the device's default time zone, the form used both as the
			// timestamp parameter and inside the auth hash.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			return formatter.format(curDate);
		}
		
		/**
		 * 拼接获取天气URL
		 * @param currentCityCode
		 * @return
		 */
		private String splitJoint(String currentCityCode) {
			// The base address comes from a system property and falls back to the built-in default
			// when the property is not set.
			StringBuffer weatherUrl = new StringBuffer(
					System.getProperty("carit.url.203.0.113.10", "http://203.0.113.10") + "/CZT/service/WeatherServiceAction_queryWeather.action?");
			// 车厂标识
			weatherUrl.append("spname=YOUR_SP_NAME");
			// 天气类型
			weatherUrl.append("&type=forecast_f");
			// 地区ID
			weatherUrl.append("&areaid=" + currentCityCode);
			// 时间戳
			String currentTime = getCurrentTime();
			// One currentTime value feeds both the timestamp and the hash so they agree; calling
			// getCurrentTime twice could straddle a second boundary.
			weatherUrl.append("&timestamp=" + currentTime);
			// 鉴权串
			try {
				// If MD5 is unavailable, the exception is only logged and the authstring parameter
				// is left out of the URL.
				weatherUrl.append("&authstring=" + MD5.getMD5("YOUR_AUTH_SECRET" + currentTime));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "获取到的请求天气URL：" + weatherUrl + "---");
			return weatherUrl.toString();
		}
		
		/**
		 * 通过ＵＲＬ得到天气内容
		 *
		 * @param url
		 * @return
		 */
		private String getWeatherContent(String url) {
			Log.e("getWeatherContent", "getWeatherContent times");
			// Runs on the worker thread, and each call, including each retry, builds its own
			// client.
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 3000;
			// Waits up to 3000 ms for a connection and up to 5000 ms between incoming data
			// packets.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			try {
				HttpResponse httpResponse = client.execute(httpRequest);
				// A 200 response body is decoded as UTF-8 into the content field.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.e("WeatherDAO", "--------get OK----------");
					content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					Log.e("WeatherDAO", content + "--------get OK----------");
					// A null body triggers a recursive retry while the counter is below 3. The
					// retry writes the same field, so the value returned here is whatever the last
					// attempt stored.
					if(content  == null) {
						if(reconnetTimes < 3) {
							reconnetTimes+=1;
							getWeatherContent(url);
						}else {
							reconnetTimes = 0;
						}
					}
					return content;
				} else {
					// A non-200 status retries recursively. For example, three failing attempts
					// raise the counter to 1, 2 and 3; the fourth sees 3, shows a toast, resets
					// the counter to 0 and falls through to return null.
					if(reconnetTimes < 3) {
						reconnetTimes+=1;
						return getWeatherContent(url);
					}else {
						Toast.makeText(context, "网络访问失败，请检查您机器的联网设备!", Toast.LENGTH_LONG).show();
						reconnetTimes = 0;
					}
				}
			}catch(Exception e){
				// Any exception, including a timeout, returns null at once with no retry.
				e.printStackTrace();
				return null;
			}finally {
				// Runs on every return path, so each attempt's client releases its connections.
				client.getConnectionManager().shutdown();
			}
			return null;

		}
		
	}

	/**
	 * 将天气代码解析为整数，返回空串
	 * 
	 * @param citycode
	 * @return
	 */
	public String getWeather(String citycode) {
		int time = Integer.parseInt(citycode);
		return "";
	}

	/**
	 * 通过Url得到天气数据
	 * @param strURL
	 * @return
	 */
	public String httpGetData(String strURL) {
		// Fetches a URL with HttpURLConnection and returns the body, or null if any exception
		// occurs.
		Log.e(TAG, "天气数据为：" + strURL + "---");
		String result = null;
		HttpURLConnection httpConn = null;
		InputStreamReader isr = null;
		try {
			URL url = new URL(strURL);
			httpConn = (HttpURLConnection) url
					.openConnection();
			// Allows 10 seconds to connect and 10 seconds for each read.
			httpConn.setConnectTimeout(10000);
			httpConn.setReadTimeout(10000);
			httpConn.connect();
			Log.e("uuuu", "-----------");
			// Reads with the platform default charset, and lines are joined with no separator, so
			// line breaks in the body are lost.
			isr = new InputStreamReader(httpConn
					.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭资源
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("uuuu", "-----------");
		Log.e(TAG, "天气数据为：" + result + "---");
		return result;
	}
}
