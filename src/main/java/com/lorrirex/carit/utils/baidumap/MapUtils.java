/*
 * Wraps one MapView and its BaiduMap to move the camera and add overlays: a marker, a circle, a
 * square built from metre offsets, and a fixed ground image. getLatPoor and getLonPoor turn a
 * distance in metres into the degree offsets that createPolygon uses for its corners. The static
 * methods turn GPS readings in degree-minute form into decimal degrees and then into Baidu map
 * coordinates, without needing an instance.
 */
package com.lorrirex.carit.utils.baidumap;

import android.app.Activity;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapUtils {
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	// 特殊浮点参数
	private final double PI = 3.14159265358979323;// 圆周率
	/**
	 * Earth radius in metres, used to turn a distance in metres into an arc in degrees.
	 */
	private final double R = 6371229;// 地球的半径

	public MapUtils(MapView mapView) {

		mMapView = mapView;
		// The map is fetched once here, so every overlay method draws on this MapView's map.
		mBaiduMap = mapView.getMap();

	}

	/**
	 * 地图插点
	 * 
	 * @param kPoint
	 * @param resID
	 * @return
	 */
	public Overlay insertPoint(LatLng kPoint, int resID) {
		// 加载标志
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resID);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(kPoint).icon(bitmap);
		// 在地图上添加Marker，并显示
		Overlay overlay = mBaiduMap.addOverlay(option);
		return overlay;
	}

	/**
	 * 移动到某个点
	 * @param kPoint
	 */
	public void moveToPoint(LatLng kPoint) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(kPoint);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 插入圆
	 * @param kPoint
	 * @param r 单位m
	 * @return
	 */
	public Overlay createCircle(LatLng kPoint, double r) {
		// 地图上绘制
		OverlayOptions circleOption = new CircleOptions().center(kPoint)
				.radius((int) r).fillColor(0xAA4EC7F4);
		// 加载到mMap
		Overlay circleOverlay = mBaiduMap.addOverlay(circleOption);
		// The circle was added with r truncated by the int cast, so a radius of 10.9 draws a 10 m
		// circle.
		return circleOverlay;
	}

	/**
	 * 地图插入多边形
	 * @param kPoint
	 * @param r
	 * @return
	 */
	public Overlay createPolygon(LatLng kPoint, double r) {
		// 距离转换成经纬度的差值
		double latPoor = getLatPoor(kPoint.longitude, kPoint.latitude, r);
		// Each offset is a half-side, since the corners sit at plus and minus it, so the square
		// spans 2r metres each way.
		double lonPoor = getLonPoor(kPoint.longitude, kPoint.latitude, r);
		Log.d("9999999", "latPoor:" + latPoor + "|lonPoor" + lonPoor);
		// 绘画图形
		List<LatLng> pts = new ArrayList<LatLng>();
		// The corners run north-east, north-west, south-west, south-east, making one loop around
		// the centre.
		pts.add(new LatLng(kPoint.latitude + latPoor, kPoint.longitude + lonPoor));// 设置第一个点维度，设置第一个点经度
		pts.add(new LatLng(kPoint.latitude + latPoor, kPoint.longitude - lonPoor));
		pts.add(new LatLng(kPoint.latitude - latPoor, kPoint.longitude - lonPoor));
		pts.add(new LatLng(kPoint.latitude - latPoor, kPoint.longitude + lonPoor));
		OverlayOptions ooPolygon = new PolygonOptions().points(pts).fillColor(0xAA4EC7F4);
		// 添加到mMap
		Overlay polyOverlay = mBaiduMap.addOverlay(ooPolygon);
		return polyOverlay;
	}

	public double getLonPoor(double longt1, double lat1, double distance) {
		double result;
		// A degree of longitude covers less distance as latitude rises, so the result is divided
		// by cos(lat); at 60° cos is 0.5, and 1000 m gives about 0.018° instead of 0.009°.
		result = (180 * distance) / (PI * R * Math.cos(lat1 * PI / 180));
		return result;
	}

	public double getLatPoor(double longt1, double lat1, double distance) {
		double result;
		// On a sphere of radius R, an arc of d metres spans 180·d/(π·R) degrees, so 1000 m gives
		// about 0.009°.
		result = (180 * distance) / (PI * R);
		return result;
	}

	/**
	 * 创建Ground
	 */
	public void createGround() {

		// 定义Ground显示的地理范围
		LatLng southwest = new LatLng(39.92235, 116.380338);
		// The builder includes both corners, so the image is stretched over this fixed box
		// whatever part of the map is in view.
		LatLng northeast = new LatLng(39.947246, 116.414977);
		LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
		// 定义Ground显示的图片
		BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(com.lorrirex.carit.R.drawable.ground_overlay);
		// 创建GroundOverlayOptions对象
		OverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(bounds).image(bdGround)
				.transparency(0.8f);
		// 在地图中添加Ground覆盖物
		mBaiduMap.addOverlay(ooGround);
	}

	/**
	 * 保持原经纬度不变，转换成另一个经纬度坐标系
	 * @param lfrom
	 * @param ct
	 */
	public static LatLng ConvertLatLng(LatLng lfrom, CoordinateConverter.CoordType ct) {
		// Converts from ct into Baidu map coordinates.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(ct);
		converter.coord(lfrom);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 将度-分格式的GPS数值转换成十进制度的经纬度
	 * @param x
	 * @param y
	 * @return
	 */
	public static LatLng gpsToBaidu(double x,double y){
		// Input is ddmm.mmmm: y = 3954.6 gives 39 whole degrees plus 0.546·100/60 = 0.91, so
		// 39.91°.
		double intlat = (int) (y / 100);
		intlat += ((y / 100) - intlat) * 100 / 60;

		double intlon = (int) (x / 100);
		intlon += ((x / 100) - intlon) * 100 / 60;
		// LatLng takes latitude first, so y is the latitude and x the longitude.
		LatLng pt = new LatLng(intlat, intlon);
		return pt;
	}

	/**
	 * 根据GPS，转换成百度地图相应的地图类型
	 * @param x
	 * @param y
	 * @return
	 */
	public static LatLng ConvertGPSLatLng(double x, double y) {

		//源坐标类型为GPS
		CoordinateConverter.CoordType ct = CoordinateConverter.CoordType.GPS;
		// 我们现在得到的数据是gps数据，要转换到百度坐标系中,先得到度-分格式经纬度
		 x = x * 100;// 经度
		 // Scaling by 100 expects dd.mmmm input: 39.546 becomes 3954.6, which becomes 39.91°
		 // before the coordinate conversion.
		 y = y * 100;// 纬度
		//转换格式
        LatLng lfrom= gpsToBaidu( x,y);
        return ConvertLatLng(lfrom,ct);

	}


	/**
	 * 移除MapView中下标为2的子控件
	 */
	public void hideMapOptions() {
		// Removes whatever child sits at index 2, so the result depends on the order in which
		// MapView holds its children.
		mMapView.removeViewAt(2);
	}
	
	/**
	 * 返回一个list集合 用于管理页面
	 * @return
	 */
	public static List<Activity> getListActivity() {
		// Returns a new empty list on each call, so no two callers share one.
		return new LinkedList<Activity>();
	}

}
