/*
 * Declares the full map controller contract and inherits the location contract from
 * IMapLocationControler, redeclaring several of its methods. Callers fill the option builders
 * (IMapMarkerOptions, IMapPolylineOptions, IMapPolygonOptions, IMapTextOptions) and pass them to
 * the add methods, which return handles (IMapMarker, IMapPolyLine, IMapPolygon, IMapText) for
 * later changes. Camera moves take IMapStatusUpdate values such as those made by
 * IMapStatusUpdateFactoryControler. onCreate, onResume, onPause, onSaveInstanceState and onDestory
 * take Android lifecycle arguments. The track playback group follows showTrack, which takes the
 * point list and its UI controls.
 */
package com.valdanix.maps.imap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.bean.RouteType;
import com.valdanix.maps.listener.OnNewGetGeoCoderResultListener;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.maps.listener.OnNewMapClickListener;
import com.valdanix.maps.listener.OnNewMapLoadedListener;
import com.valdanix.maps.listener.OnNewMapLongClickListener;
import com.valdanix.maps.listener.OnNewMapStatusChangeListener;
import com.valdanix.maps.listener.OnNewMarkerClickListener;
import com.valdanix.maps.listener.OnNewMarkerDragListener;

import java.util.List;

/**
 * T1 appears only in initOnMapClick, where it types the click listener's payload. The other
 * generic interfaces here (IMapMarker, IMapMarkerOptions, IMapStatusUpdate and the rest) are used
 * raw, so their type arguments are not checked at these call sites.
 */
public interface IMapControler<T1> extends IMapLocationControler{

	
	/**
	 * 属性函数部分
	 */
	/**设置地图控件的显示*/
	public void setControlView(boolean zoom,boolean compass,boolean scale, boolean location,boolean traffic) ;
	
	/**设置定位的方式*/
	public void setControlViewWithGetLocation(boolean autoGetLocation) ;
	
	
	/**
	 * 放大地图
	 */
	public boolean plusMap();
	
	
	
	/**
	 * 缩小地图
	 */
	public boolean reduceMap() ;
	
	
	
	/**打开关闭交通图*/
	public boolean showOrHideTrafficLayer() ;
	
	
	
	/**切换图层*/
	public void changeLayer() ;
	
	
	
	/**
	 * 设置地图地手势
	 * @param scrollGestures	滚动
	 * @param zoomGestures 		缩放
	 * @param rotateGestures	旋转
	 * @param tiltGestures		倾斜
	 */
	public void setGestures(boolean scrollGestures,
			boolean zoomGestures,
			boolean rotateGestures,
			boolean tiltGestures) ;
	
	
	
	/**定位到当前位置，并跟随移动*/
	public void LocationToNowPostion() ;
	
	
	
	
	/**
	 * This overload also takes a zoom level. The one-argument overload below takes no zoom, so
	 * which zoom it uses is up to the implementation.
	 */
	public void LocationToPostion(LocationInfo tempLocationInfo,int zoomlever) ;
	
	
	/**
	 * 定位到哪里 
	 * @param tempLocationInfo	定位点
	 */
	public void LocationToPostion(LocationInfo tempLocationInfo);
	
	/**
	 * 重新定位
	 */
	public void reLocation() ;
	
	/**
	 * 开始定位
	 */
	public void startLocation() ;
	
	@Override
	public void startLocation(int interVal,OnNewLocationListener locationListener) ;
	
	@Override
	public void stopLocation() ;
	
	/**
	 * Returns the same LocationInfo type that every coordinate argument in this interface uses.
	 */
	@Override
	public LocationInfo getCurrentLocationInfo();
	
	@Override
	public void setOnLocationListener(OnNewLocationListener mOnLocationListener) ;
	
	/**
	 * 设置定位是否可用
	 */
	public void setLocationEnable(int type, boolean enable) ;
	
	
	/* 地图操作部分 */
	/**以动画方式更新地图状态*/
	public void animateMapStatus(IMapStatusUpdate mapStatusUpdate) ;
	
	
	
	/**以动画方式更新地图状态*/
	public void animateMapStatus(IMapStatusUpdate mapStatusUpdate,int delay) ;
	
	
	
	/*地图标注部分--start*/
	/**
	 * 通过地图经纬度，在地图上标注点，也可以修改时
	 */
	public IMapMarker addMarker(IMapMarkerOptions options) ;
	
	/**
	 * 在地图上添加折线
	 */
	public IMapPolyLine addPolyline(IMapPolylineOptions options);
	
	
	/**
	 * 在地图上添加多边形
	 */
	public IMapPolygon addPolygon(IMapPolygonOptions options) ;
	
	
	/**
	 * 通过地图经纬度，在地图上标注点
	 */
	public IMapText addText(IMapTextOptions options) ;
	

	/**
	 * 清除
	 */
	public void clear() ;
	
	/**
	 * 隐藏信息窗口
	 */
	public void hideInfoWindow() ;
	
	/*地图标注部分--end*/
	
	
	
	/*地图监听--start*/
	/**
	 * 地图加载完毕后
	 */
	public void onMapLoaded(OnNewMapLoadedListener listener) ;
	
	
	/**
	 * 地图点击
	 */
	public void initOnMapClick(OnNewMapClickListener<T1> listener) ;
	
	

	/**
	 * 地图长按
	 */
	public void initOnMapLongClick(OnNewMapLongClickListener listener) ;
	
	
	/**
	 * 地图状态变化
	 */
	public void initOnMapStatusChange(OnNewMapStatusChangeListener listener) ;
	
	
	/**
	 * 点击标注
	 */
	public void initOnMarkerClick(OnNewMarkerClickListener listener) ;
	
	
	/**
	 * 标注被拖动
	 */
	public void initOnMarkerDrag(OnNewMarkerDragListener listener) ;
	
	
	/**
	 * 通过地址获取经纬度
	 */
	public void geoCode(String address, String city, OnNewGetGeoCoderResultListener listener) ;
	
	
	/**
	 * 通过经纬度获取地址
	 */
	public void reverseGeoCode(LocationInfo latLng, OnNewGetGeoCoderResultListener listener) ;
	
	
	
	/*地图监听--end*/

	/**
	 * 初始化
	 */
	@Override
	public void init(Context context) ;

	/**
	 * 初始化
	 */
	public void init(Context context,View OperationView) ;
	
	/**
	 * onCreate takes the same Bundle type that onSaveInstanceState receives. Unlike init(Context),
	 * it is not inherited from IMapLocationControler.
	 */
	public void onCreate(Context context, Bundle savedInstanceState) ;
	
	/** 调用地图的生命周期管理函数 */
	@Override
	public void onDestory() ;
	
	/**
	 * onPause, onResume and onSaveInstanceState are declared only here, so an implementation of
	 * IMapLocationControler alone has none of these hooks. onDestory is the only lifecycle call
	 * the two interfaces share.
	 */
	public void onPause() ;
	
	public void onResume() ;
	
	/**
	 * Receives the Bundle that Android passes when the host saves state.
	 */
	public void onSaveInstanceState(Bundle outState) ;
	
	
	/**
	 * 导航
	 */
	public void startNav(Activity context, LocationInfo sNode, LocationInfo eNode, LocateType type) ;


	/**
	 * 初始化导航SDK
	 */
	public void initNav(Activity activity) ;


	 /**
		  * 路线搜索,发起路线规划
		  *
		  * @param context
		  * @param type 公交，驾车，步行
		  * @param sNode 起点
		  * @param eNode 终点
		  */
	 public void searchRouteResult(Activity context, RouteType type, LocationInfo sNode, LocationInfo eNode) ;
	 
	 /******************************************轨迹****Start*****************************************/
	 
	 public void showTrack(List<LocationInfo> list, SeekBar seekbar) ;
	 /**
	  * Differs from the overload above only by the extra Button; both take the same list of
	  * LocationInfo points and a SeekBar.
	  */
	 public void showTrack(List<LocationInfo> list, Button button, SeekBar seekbar) ;

		/**设置轨迹移动的颜色*/
		public void setTrackMoveColor(int color) ;

		/**设置轨迹移动的颜色*/
		public void setTrackMoveColorByResource(Context context, int color) ;

		/**开始轨迹播放*/
		public void startTrack() ;

		/**是否正在轨迹播放*/
		public boolean isTrackPlaying() ;

		/**暂停轨迹播放*/
		public void pauseTrack() ;

		/**继续轨迹播放*/
		public void continueTrackPlaying() ;

		/**重新轨迹播放*/
		public void reStartTrack() ;

		/**结束轨迹播放*/
		public void stopTrack() ;

		/**清除轨迹播放的数据*/
		public void trackClear() ;

		/**在地图重置轨迹播放结束后，轨迹的显示*/
		public void resetTrackView() ;
	 /******************************************轨迹***End******************************************/
	 
	 
	 
	 
	/**
	 * 加载离线地图列表
	 */
	public void OpenOfflinePage(Context context) ;

	/**
	 * Returns Object, so callers must cast to the concrete map type of the implementation, and a
	 * wrong cast fails only at run time.
	 */
	public Object getMap() ;

	/**
	 * Getter paired with setDefauletLocationType below.
	 */
	public LocateType getDefauletLocationType() ;

	/**
	 * 设置默认的坐标类型
	 */
	public void setDefauletLocationType(LocateType type) ;
	
	
	/**
	 * Converts one LocationInfo to the given LocateType. The overload below takes and returns a
	 * List instead.
	 */
	public LocationInfo  transLocation(LocationInfo sourceLatLng,LocateType type) ;
	
	public List <LocationInfo> transLocation(List<LocationInfo> sourceLatLngList,LocateType type);
}
