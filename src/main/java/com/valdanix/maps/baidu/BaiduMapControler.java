/*
 * Adapts the Baidu Map SDK to the IMapControler interface. It wraps either a MapView or a
 * TextureMapView, forwards lifecycle calls to it, converts overlay options to BAIDU coordinates
 * before adding them, and turns SDK callbacks into the interface's listener types. Location fixes
 * go from LocationManager through the inner MyLocationListenner, which caches the last position in
 * the llbaidu and llgcj fields; LocationToNowPostion and getCurrentLocationInfo read those fields.
 * init(Context, View) must run before the map-based methods, because it is where map is assigned.
 * Track playback goes to a shared TrackManager once showTrack has run. Navigation, route planning
 * and offline maps hand off to the external map app, a store page, or other activities.
 */
package com.valdanix.maps.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdanix.maps.baidu.location.LocationManager;
import com.valdanix.maps.baidu.mapstatus.BaiduMapStatusUpdate;
import com.valdanix.maps.baidu.offline.OfflineMapActivity;
import com.valdanix.maps.baidu.options.BaiduMarkerOptions;
import com.valdanix.maps.baidu.options.BaiduPolygonOptions;
import com.valdanix.maps.baidu.options.BaiduPolylineOptions;
import com.valdanix.maps.baidu.options.BaiduTextOptions;
import com.valdanix.maps.baidu.overlay.BaiduMapPolyLine;
import com.valdanix.maps.baidu.overlay.BaiduMapPolygon;
import com.valdanix.maps.baidu.overlay.BaiduMapText;
import com.valdanix.maps.baidu.overlay.BaiduMarker;
import com.valdanix.maps.baidu.route.BaiduRouteActivity;
import com.valdanix.maps.baidu.track.TrackManager;
import com.valdanix.maps.baidu.util.BaiduBitmapDiscriperUtils;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocateType;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.bean.RouteType;
import com.valdanix.maps.controler.MarkerControler;
import com.valdanix.maps.imap.IMapControler;
import com.valdanix.maps.imap.IMapMarkerOptions;
import com.valdanix.maps.imap.IMapPolygonOptions;
import com.valdanix.maps.imap.IMapPolylineOptions;
import com.valdanix.maps.imap.IMapStatusUpdate;
import com.valdanix.maps.imap.IMapTextOptions;
import com.valdanix.maps.listener.OnNewGetGeoCoderResultListener;
import com.valdanix.maps.listener.OnNewLocationListener;
import com.valdanix.maps.listener.OnNewMapClickListener;
import com.valdanix.maps.listener.OnNewMapLoadedListener;
import com.valdanix.maps.listener.OnNewMapLongClickListener;
import com.valdanix.maps.listener.OnNewMapStatusChangeListener;
import com.valdanix.maps.listener.OnNewMarkerClickListener;
import com.valdanix.maps.listener.OnNewMarkerDragListener;
import com.valdanix.maps.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MapPoi is the type that this controller's map-click listeners receive for POI taps.
 */
public class BaiduMapControler implements IMapControler<MapPoi> {
 
    //地图 
    public MapView mapView;//地图视图
    public TextureMapView tMapView;//地图视图
    /**
     * Set to true only when init receives a TextureMapView. It decides which view supplies map and
     * which view receives control calls.
     */
    boolean isTMapView = false;
    /**
     * Assigned in init(Context, View). setGestures, setControlView and setLocationEnable fetch it
     * again from the held view when it is null.
     */
    public BaiduMap map;//地图app控制器
    private UiSettings mUiSettings;//地图UI控制
    private Context mContext;//环境

    //定位 
    private boolean getlocationfirst = true;//是否第一次定位
    private boolean isLocateOnce = false;//只定位一次标识
    /**
     * Created eagerly. startLocation and setLocationEnable recreate it if it has been set to null.
     */
    private MyLocationListenner locationListenser = new MyLocationListenner();
    private LocationManager locationManager;
    private LocateType defauletLocationType = LocateType.BAIDU;//定位方式 GCJ or WGS or BAIDU
    private double mlatitudeDone, mlongitudeDone;//当前位置相关
    /**
     * Holds the zoom level one step beyond the current one, as computed by plusMap or reduceMap.
     * It is compared against the two bounds below.
     */
    private float currentZoomLevel;//当前缩放等级
    /**
     * maxZoomLevel and minZoomLevel are read once from the map in init(Context, View), and after
     * that are used only by the zoom buttons.
     */
    private float maxZoomLevel;//最大缩放等级
    private float minZoomLevel;//最小缩放等级
    /**
     * 1 means the normal map and 2 means satellite. Only changeLayer switches between these two
     * values.
     */
    private int currentMapLayer = 1;//当前图层  默认为矢量地图
    /**
     * The last valid fix in BAIDU coordinates. It is null before the first valid fix and after an
     * invalid one. LocationToNowPostion pans to it.
     */
    private LatLng llbaidu;       // * - 百度坐标系  - *
    /**
     * The same fix converted to GCJ. It is the only source for getCurrentLocationInfo.
     */
    private LatLng llgcj;         // 火星坐标
    /**
     * The raw fix, tagged with the locate type that the LocationManager reports, not with
     * defauletLocationType.
     */
    private LocationInfo llNowInfo;// 当前坐标 
    private LocationInfo llgcjInfo; // 火星坐标
 
    /**
     * Starts false. showOrHideTrafficLayer flips it and applies it.
     */
    private boolean isshowTraffic;//是否是实时路况

    /**
     * 定位 监听 receive
     */
    private OnNewLocationListener newLocationListener;//定位回调
    
    @Override
    public LocateType getDefauletLocationType() {
    	return this.defauletLocationType;
    }
    
    @Override
    public void setDefauletLocationType(LocateType type) {
    	this.defauletLocationType=type;
    }

    @Override
    public void init(Context context) {
        // Initializes the SDK and creates a LocationManager. No view is attached, so map stays
        // null and every method guarded by map != null does nothing until init(Context, View)
        // runs.
        SDKInitializer.initialize(context);
        locationManager = new LocationManager(context);
    }


	@Override
	public void init(Context context, View view) {
        // Only MapView and TextureMapView are recognised. Any other view leaves both view fields
        // and map unset.
        if (view instanceof MapView) {
            mapView = (MapView) view;
            map = mapView.getMap();
        } else if (view instanceof TextureMapView) {
        	this.isTMapView = true;
            tMapView = (TextureMapView) view;
            map = tMapView.getMap();
        }
        // Enables scrolling, zooming, tilting and rotation by default. It runs before mContext is
        // set, and it uses only map and the view fields.
        this.setGestures(true, true, true, true);
        mContext = context;
        // The zoom bounds are cached here for plusMap and reduceMap.
        maxZoomLevel = map.getMaxZoomLevel();
        minZoomLevel = map.getMinZoomLevel();
        // A new LocationManager replaces any one created by init(Context).
        locationManager = new LocationManager(context);
		
	}

    @Override
    public void onCreate(Context context, Bundle savedInstanceState){
    	// Only one of the two view fields is ever assigned, so each lifecycle method null-checks
    	// both and forwards the call to whichever view exists.
    	if(this.mapView!=null)
    		mapView.onCreate(context, savedInstanceState);
    	if(this.tMapView!=null)
    		tMapView.onCreate(context, savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
    	if(this.mapView!=null)
    		this.mapView.onSaveInstanceState(outState);
    	if(this.tMapView!=null)
    		this.tMapView.onSaveInstanceState(outState);
    }
    
    @Override
    public void onResume() {
    	if(this.mapView!=null)
    		this.mapView.onResume();
    	if(this.tMapView!=null)
    		this.tMapView.onResume();
        // locationManager is null if neither init overload has run.
        if (this.locationManager != null) {
            locationManager.onResume();
        }
        // Dismisses any progress dialog left open by ProgressDialogUtil when the page comes back.
        ProgressDialogUtil.hindProgress();
    }
    
    @Override
    public void onPause() {    	
    	if(this.mapView!=null)
    		this.mapView.onPause();
    	if(this.tMapView!=null)
    		this.tMapView.onPause();
        if (locationManager != null) {
            locationManager.onPause();
        }
    }
    
    @Override
    public void onDestory() { 
    	if(this.mapView!=null)
    		this.mapView.onDestroy();
    	if(this.tMapView!=null)
    		this.tMapView.onDestroy();
        // Unregisters the inner listener and stops locating, so no fix reaches a destroyed map.
        // Then it empties the cache held by the bitmap-descriptor utility singleton.
        if (locationListenser != null) {
            locationManager.unregisterListener(locationListenser);
            locationManager.stop();
        }
        BaiduBitmapDiscriperUtils.getInstance().clear();
    }

	@Override
	public void setOnLocationListener(OnNewLocationListener listener) {
		this.newLocationListener=listener;
	}
    
    @Override
    public void startLocation(int frequency, OnNewLocationListener listener) {
        // Replaces the callback, registers the inner listener, applies the given frequency and
        // defauletLocationType, and restarts the client so the new options take effect.
        this.newLocationListener = listener;
        if (locationListenser == null) {
            locationListenser = new MyLocationListenner();
        }
        Log.i("mapContro;","init option");
        locationManager.registerListener(locationListenser);
        locationManager.setLocationOption(frequency, this.defauletLocationType);
        locationManager.reStart();
    }
    
    @Override
    public void startLocation() {
        // Restarts with whatever options were last set. It does nothing if no LocationManager
        // exists.
        if (locationManager != null) {
            locationManager.reStart();
        }
    }

    @Override
    public void reLocation() {
        if (locationManager != null) {
            locationManager.reStart();
        }
    }

    @Override
    public void setLocationEnable(int frequency, boolean isLocateOnce) {
        // Does nothing if no view was given to init. When map is missing, it is fetched here
        // together with its UiSettings.
        if (mapView != null || tMapView != null) { 
            if (map == null) {
            	if(this.isTMapView){
            		map = tMapView.getMap();
            	} else {
            		map = mapView.getMap();
            	}
                mUiSettings = map.getUiSettings();
            }
            // MyLocationListenner reads it and stops locating after the first fix.
            this.isLocateOnce = isLocateOnce;
            // Turns on the my-location layer, so the MyLocationData pushed by the listener is
            // drawn as the position marker.
            map.setMyLocationEnabled(true);
            if (locationListenser == null) {
                locationListenser = new MyLocationListenner();
            }
            locationManager.registerListener(locationListenser);
            locationManager.setLocationOption(frequency, defauletLocationType);
            locationManager.start();
        }
    }

    @Override
    public void stopLocation() {
        locationManager.stop();
    }


	@Override
	public BaiduMapPolyLine addPolyline(IMapPolylineOptions options){
	    BaiduMapPolyLine polyLine = new BaiduMapPolyLine();
        BaiduPolylineOptions option = (BaiduPolylineOptions) options;
        List<LocationInfo> infos = option.getPoints();
        infos = LocationTransUtils.transLocationInfo(infos, LocateType.BAIDU);
        option.points(infos);
        polyLine.setModel(this.map.addOverlay(option.build(mContext)));
        return polyLine;	
	}


	@Override
	public BaiduMapPolygon addPolygon(IMapPolygonOptions options) {
	    // Follows the same path as addPolyline: points are converted to BAIDU in place, then the
	    // built overlay is wrapped in a BaiduMapPolygon.
	    BaiduMapPolygon polygon = new BaiduMapPolygon();
	    BaiduPolygonOptions option = (BaiduPolygonOptions) options;
	    List<LocationInfo> infos = option.getPoints();
	    infos = LocationTransUtils.transLocationInfo(infos, LocateType.BAIDU);
	    option.points(infos);
        polygon.setModel(this.map.addOverlay(option.build(mContext)));
        return polygon;
	}

	@Override
	public BaiduMapText addText(IMapTextOptions options) {
	    // Only the single anchor position is converted to BAIDU before the text overlay is built.
	    BaiduMapText text = new BaiduMapText();
	    BaiduTextOptions option = (BaiduTextOptions) options;
	    LocationInfo info = option.getPosition();
	    info = LocationTransUtils.transLocationInfo(info, LocateType.BAIDU);
	    option.position(info);
	    text.setModel(map.addOverlay(option.build(mContext)));
	    return text;
	}


    @Override
    public BaiduMarker addMarker(IMapMarkerOptions options) {
    	// After conversion and building, the marker's extra Bundle is given the wrapper under the
    	// key "_maker". This lets initOnMarkerClick hand back the same BaiduMarker that this
    	// method returned.
    	BaiduMarkerOptions option = (BaiduMarkerOptions) options;
    	LocationInfo info = options.getPosition();
    	info = LocationTransUtils.transLocationInfo(info, LocateType.BAIDU);
        option.position(info);
        Marker marker = (Marker) map.addOverlay(option.build(mContext));
        Bundle bundle = option.getExtraInfo();
        // Options without extra info get a fresh Bundle, so every marker added here carries the
        // wrapper.
        if (bundle == null) {
        	bundle = new Bundle();
        }
        BaiduMarker bMarker = new BaiduMarker();
		bMarker.setModel(marker,mContext);
        bundle.putSerializable("_maker", bMarker);
        marker.setExtraInfo(bundle);
        return bMarker;
    }

	
	@Override
	public void setGestures(boolean scroll, boolean zoom, boolean tilt,
			boolean rotate) {
        if (mapView == null && tMapView == null)
            Log.e("mapControler", "mapView is null.");
        else {
            // When map is null, it is fetched from whichever view exists, chosen by isTMapView.
            if (map == null)
            	if(this.isTMapView){
            		map = tMapView.getMap();
            	} else {
            		map = mapView.getMap();
            	}
            if (mUiSettings == null) {
                mUiSettings = map.getUiSettings();
            }
            if (mUiSettings != null) {
                mUiSettings.setScrollGesturesEnabled(scroll);
                mUiSettings.setZoomGesturesEnabled(zoom);
                mUiSettings.setRotateGesturesEnabled(rotate);
                mUiSettings.setOverlookingGesturesEnabled(tilt);
            }
        }
		
	}


	@Override
	public void setControlView(boolean scaleControls, boolean zoomControls,
			boolean loc, boolean layer, boolean traffic) {
        if (mapView == null && tMapView == null)
            Log.e("mapControler", "mapView is null.");
        else {
            if (map == null)
            	if(this.isTMapView){
            		map = tMapView.getMap();
            	} else {
            		map = mapView.getMap();
            	}
            if (mUiSettings == null) {
                mUiSettings = map.getUiSettings();
            }
			if(this.isTMapView){
				tMapView.showZoomControls(false);
				tMapView.showScaleControl(true);
			}else {
				mapView.showZoomControls(false);
				mapView.showScaleControl(true);
			}
            mUiSettings.setCompassEnabled(false);
        }		
	}
	
	@Override
	public void setControlViewWithGetLocation(boolean getLoc) {
	}
	
	/**
	 * 
	 * 默认实现 定位监听
	 *
	 */
    private class MyLocationListenner implements BDLocationListener {
        /**
         * Handles every fix from LocationManager. On an invalid result it clears the cached
         * positions. On success it updates the blue dot, llNowInfo, llbaidu and llgcj, which
         * getCurrentLocationInfo returns.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored. No callback fires and the cached positions stay as they
            // were.
            if (location != null) {
                int loctype = location.getLocType();
                // Any type other than a GPS, network, offline or cache fix (an offline fix taken
                // when the network failed counts too) is treated as an invalid result. The
                // callback gets code 1 with null address and position, and all cached positions
                // are reset, so LocationToNowPostion will try to locate again.
                if (loctype != BDLocation.TypeGpsLocation && loctype != BDLocation.TypeNetWorkLocation
                        && loctype != BDLocation.TypeOffLineLocation && loctype != BDLocation.TypeCacheLocation
                        && loctype != BDLocation.TypeOffLineLocationNetworkFail) {
                    Log.i("mapControler", "返回location的类型为" + loctype + "定位结果无效!");
                    //结果时无效的直接返回null
                    if (newLocationListener != null)
                        newLocationListener.onReceiveLocation(1, defauletLocationType, null, null);
                    llNowInfo = null;
                    llbaidu = null;
                    llgcj = null;
                    llgcjInfo = null;
                } else {
                    Log.i("mapControler", "返回location的类型为" + loctype + "定位成功!");
                    //地图显示定位结果位置
                    if (map != null) {
                        // The accuracy circle uses the fix radius. The direction is a fixed 100
                        // rather than a value read from the fix.
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())//精度
                                .direction(100)
                                .latitude(location.getLatitude())//纬度
                                .longitude(location.getLongitude())//经度
                                .build();
                        map.setMyLocationData(locData);
                    }
                    // * - 百度坐标系  - *
                    LatLng llNow = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    //重新封装
                    llNowInfo = new LocationInfo(llNow.latitude, llNow.longitude,locationManager.getLocateType());
                    // A BAIDU-typed fix is used directly for llbaidu. Any other type is first
                    // converted to BAIDU.
                    if(locationManager.getLocateType()==LocateType.BAIDU){
                    	llbaidu = LocationTransUtils
                    			.getBaiduLatlng(llNowInfo);
                    } else {
                    	llbaidu = LocationTransUtils
                    			.getBaiduLatlng(LocationTransUtils.transLocationInfo(llNowInfo,LocateType.BAIDU));
                    }
                    // llgcj is always produced by converting to GCJ, whatever the source type.
                    llgcj = LocationTransUtils.getBaiduLatlng(LocationTransUtils.transLocationInfo(llNowInfo, LocateType.GCJ));
                    // Only a valid fix stops one-shot locating. Invalid results leave the client
                    // running, so it can try again.
                    if (isLocateOnce) {
                        locationManager.stop();
                    }
                    // On success the callback gets code 0, the address string and llNowInfo. Its
                    // type argument is defauletLocationType, while llNowInfo itself carries
                    // locationManager's type.
                    if (newLocationListener != null) {
                        if(llNowInfo!=null)
                            newLocationListener.onReceiveLocation(0, defauletLocationType, location.getAddrStr(), llNowInfo);
                        else
                            try {
                                throw new Exception("不支持的坐标系");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }
    
    
    /****************************监听器实现**************************************/

	@Override
	public void initOnMapClick(final OnNewMapClickListener<MapPoi> listener) {
        // Nothing is registered while map is null, for example before init(Context, View). POI
        // taps pass the raw MapPoi and return its boolean. Plain taps are wrapped as BAIDU
        // LocationInfo without conversion.
        if (listener != null && map != null) {
            map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            	@Override
            	public boolean onMapPoiClick(MapPoi poi) {
                	return listener.onMapPoiClick(poi);
            	}
                @Override
                public void onMapClick(LatLng latLng) {
                    LocationInfo info = new LocationInfo(latLng.latitude,latLng.longitude,LocateType.BAIDU);
                    listener.onMapclick(info);
                }
            });
        }
	}

	@Override
	public void onMapLoaded(final OnNewMapLoadedListener listener) {
        if (listener != null && map != null) {
            // Like the other listener setters, this registers nothing unless both the listener and
            // map exist.
            map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        } 
	}
	
	
	
    @Override
    public void initOnMarkerClick(final OnNewMarkerClickListener listener) {
		if (listener != null && map != null) {
			// Rebuilds the interface marker from the clicked SDK marker. It prefers the wrapper
			// stored by addMarker, so the caller gets the same object it added.
			map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker clickedMarker) {
					Bundle bundle = clickedMarker.getExtraInfo();
					// Markers with no extra info, such as ones not added through addMarker, fall
					// to the else branch and get a freshly built wrapper.
					if (bundle == null) {
						bundle = new Bundle();
					}

					BaiduMarker marker;
					if (bundle != null && !bundle.isEmpty()) {
						marker = (BaiduMarker) bundle.getSerializable("_maker");
					} else {
						marker = new BaiduMarker();
						marker.setModel(clickedMarker,mContext);
					}
					return listener.onMarkerClick(
							new MarkerControler(marker));
				}
			});
		}
	}

    @Override
	public void initOnMapLongClick(final OnNewMapLongClickListener l) {
		if (l != null && map != null) {
			// The long-pressed point is converted to a LocationInfo by LocationTransUtils before
			// the listener sees it.
			map.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
						@Override
						public void onMapLongClick(LatLng latlng) {
							l.onMapLongClick(LocationTransUtils.getLocationInfo(latlng));
						}
					});
		}
	}

	@Override
	public void initOnMapStatusChange(final OnNewMapStatusChangeListener listener) {
		if (listener != null && map != null) {
			// Each of the three status callbacks forwards only the zoom level. Centre, rotation
			// and overlook are dropped.
			map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
						@Override
						public void onMapStatusChangeStart(MapStatus mapStatus) {
							listener.onMapStatusChangeStart(mapStatus.zoom);
						}

						@Override
						public void onMapStatusChangeFinish(MapStatus mapStatus) {
							listener.onMapStatusChangeFinish(mapStatus.zoom);
						}

						@Override
						public void onMapStatusChange(MapStatus mapStatus) {
							listener.onMapStatusChange(mapStatus.zoom);
						}
					});
		}
	}


	@Override
	public void initOnMarkerDrag(final OnNewMarkerDragListener l){
        if (l != null && map != null) {
            // Every drag event wraps the SDK marker in a new BaiduMarker and MarkerControler.
            // These are distinct objects from the wrapper stored by addMarker.
            map.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
    		public void onMarkerDragStart(Marker marker) {
    			l.onMarkerDragStart(new MarkerControler(new BaiduMarker(marker,mContext)));
    		}
    		@Override
    		public void onMarkerDragEnd(Marker marker) {
    			l.onMarkerDragEnd(new MarkerControler(new BaiduMarker(marker,mContext)));
    		}
                
            @Override
            public void onMarkerDrag(Marker marker) {
            	l.onMarkerDrag(new MarkerControler(new BaiduMarker(marker,mContext)));
            }
            });
        }
    }
    

    /**
     * 设置位置-当前
     */
	@Override
	public void LocationToNowPostion(){
		// With a cached fix, this pans to it over 300 ms. Without one, it only starts locating;
		// the listener fills llbaidu but does not pan, so the caller must call this again after a
		// fix.
		if(map != null){
            if (llbaidu != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llbaidu);
                map.animateMapStatus(u, 300);
            } else {
            	llbaidu = null;
                locationManager.start();
            }
		}
	}

	@Override
	public LocationInfo getCurrentLocationInfo() {
		// Returns a new GCJ-typed copy of the last valid fix. It returns null before any valid fix
		// and after an invalid one.
		if (llgcj != null)
			return new LocationInfo(llgcj.latitude, llgcj.longitude, LocateType.GCJ);
		else
			return null;
	}
	
    /**
     * 获取地图 适配器
     */
	@Override
	public BaiduMap getMap(){
		return this.map;
	}

    @Override
    public void hideInfoWindow() {
       // Hides the info window on the current map. map must already be set.
       this.map.hideInfoWindow();
    }
    
    //路径显示

    private TrackManager manager;
    
    @Override
    public void showTrack(List<LocationInfo> list, Button playBtn, SeekBar seekBar) {
        // The list is converted to BAIDU LatLngs and handed to the shared TrackManager along with
        // the play button and seek bar. Keeping the instance here is what enables the track
        // controls below.
        manager = TrackManager.getIns();
        manager.showTrack(mContext, this.map, LocationTransUtils.getBaiduLatlngs(list), playBtn, seekBar);
    }

    @Override
    public void showTrack(List<LocationInfo> list,  SeekBar seekBar) {    	
        manager = TrackManager.getIns();
        // Same as the overload above, but passes null as the play button, so only the seek bar
        // drives playback.
        manager.showTrack(mContext, this.map, LocationTransUtils.getBaiduLatlngs(list), null, seekBar);
    }

    @Override
    public void resetTrackView() {
        // Each track control does nothing until showTrack has stored a manager.
        if (manager != null)
            manager.reset();
    }

    @Override
    public void startTrack() {
     if (manager != null)
            manager.startTrack();
    }

    @Override
    public void pauseTrack() {
     if (manager != null)
            manager.pauseTrack();
    }

    @Override
    public void reStartTrack() {
     if (manager != null)
            manager.reStartTrack();
    }

    @Override
    public void stopTrack() {
     if (manager != null)
            manager.stopTrack();
    }

    @Override
    public void continueTrackPlaying() {
     if (manager != null)
            manager.continueTrackPlaying();
    }

    @Override
    public void trackClear() {
     if (manager != null)
            manager.clear();
    }

    @Override
    public boolean isTrackPlaying() {
    	// Returns false when no track has been shown yet.
    	return manager!=null&&manager.isTrackPlaying();
    }
    
    @Override
	public void initNav(Activity activity) {
		
	}
    
    /*************************导航**********************************/
    
    @Override
    public void startNav(final Activity activity, LocationInfo start, LocationInfo end, LocateType type) {
        // Stores the application context that startNavi uses. If the map app package is installed,
        // it navigates at once. Otherwise it asks before opening the store page for that package.
        mContext = activity.getApplicationContext();
        if (isAvilible(activity.getApplicationContext(), "com.baidu.BaiduMap")) {
            startNavi(start, end);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("注意")
                    .setMessage("导航需要安装百度地图,要安装吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            // The new-task flag lets the store page start as its own task.
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(it);
                        }
                    }).setNegativeButton("取消", null).setCancelable(false).show();
        }
    }



    /**********************跳转网页**************************************/
    
    public void startWebNavi(LocationInfo start, LocationInfo end) {
    	// Opens navigation in a web page with the same start and end points. It relies on mContext
    	// having been set by init or startNav.
    	NaviParaOption para = new NaviParaOption()
        .startPoint(LocationTransUtils.getBaiduLatlng(start)).endPoint(LocationTransUtils.getBaiduLatlng(end));
    	BaiduMapNavigation.openWebBaiduMapNavi(para, mContext);
    }

   
    /***************************跳转其他应用************************************/
    
    public void startNavi(LocationInfo start , LocationInfo end) {
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption()
                .startPoint(LocationTransUtils.getBaiduLatlng(start)).endPoint(LocationTransUtils.getBaiduLatlng(end))
                .startName("起点").endName("终点");
        // If the installed app cannot navigate, the SDK throws BaiduMapAppNotSupportNaviException.
        // It is only printed, so the user sees nothing.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, mContext);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
    }
    
    private boolean isAvilible(Context context, String packageName) {
        // Collects the package names of all installed packages and checks whether the given name
        // is among them. A null package list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * 设置位置
     */
    @Override
    public void LocationToPostion(LocationInfo location){
		// Pans to the point over 300 ms and keeps the current zoom. It does nothing while map is
		// null.
		if(map != null){
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(LocationTransUtils.getBaiduLatlng(location));
            map.animateMapStatus(u, 300);
	    }
	}
    
    @Override
	public void LocationToPostion(LocationInfo location, int zoomLevel){
		if(map != null){
	        // Clamps the zoom to the map's range before animating. For example, with a maximum of
	        // 21, a request for 25 becomes 21. The cast truncates fractional bounds.
	        if (zoomLevel > map.getMaxZoomLevel())
	            zoomLevel = (int) map.getMaxZoomLevel();
	        if (zoomLevel < map.getMinZoomLevel())
	            zoomLevel = (int) map.getMinZoomLevel();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(LocationTransUtils.getBaiduLatlng(location), zoomLevel);
            map.animateMapStatus(u, 300);
	    }
	}
    
     
    /**
     * 路线规划
     */
    @Override
    public void searchRouteResult(Activity activity, RouteType routeType, LocationInfo start, LocationInfo end){
		// Hands route planning to BaiduRouteActivity. Start, end and route type travel as the
		// extras "start", "end" and "type".
		activity.startActivity(new Intent(activity, BaiduRouteActivity.class)
		.putExtra("start", start)
		.putExtra("end", end)
		.putExtra("type", routeType));
	}
    
    /**
     * 放大
     */
    @Override
    public boolean plusMap(){
    	boolean result=false;
		if(mapView != null || tMapView != null){
	        // The target is the current zoom plus 1. With a maximum of 21: from 18 the target is
	        // 19, so it zooms and returns true; from 20 the target is 21, so it zooms and returns
	        // false; from 21 the target is 22, so it does nothing. A fractional zoom such as 20.5
	        // gives 21.5 and does not zoom.
	        currentZoomLevel = map.getMapStatus().zoom + 1;
	        if (currentZoomLevel < maxZoomLevel) {
	            MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
	            map.animateMapStatus(u, 300);
	            result=true;
	        } else if (currentZoomLevel == maxZoomLevel) {
	            MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
	            map.animateMapStatus(u, 300);
	        }
		}
    	return result;
	}
	
	/**
	 * 缩小
	 */
	@Override
	public boolean reduceMap(){
		boolean result=false;
		if(mapView != null || tMapView != null){
	        // This is the mirror of plusMap. With a minimum of 3: from 5 the target is 4, so it
	        // zooms and returns true; from 4 the target is 3, so it zooms and returns false; from
	        // 3 it does nothing. A false return therefore means no further zoom-out step remains.
	        currentZoomLevel = map.getMapStatus().zoom - 1;
	        if (currentZoomLevel > minZoomLevel) {
	            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
	            map.animateMapStatus(u, 300);
	            result=true;
	        } else if (currentZoomLevel == minZoomLevel) {
	            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
	            map.animateMapStatus(u, 300);
	        }
		}
		return result;
	}

    /**
     * 切换图层
     */
	@Override
	public void changeLayer() {
		// Switches between the normal map and the satellite map, starting from normal, so the
		// first call shows satellite.
		if(currentMapLayer==1){
            map.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            currentMapLayer=2;
		} else {
            map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            currentMapLayer=1;
		}	
	} 
    
    /**
	 * 是否显示路况
	 */
	@Override
	public boolean showOrHideTrafficLayer(){
		// Flips the flag, applies it, and returns the new state. The flag starts false, so the
		// first call turns traffic on.
		isshowTraffic=!isshowTraffic;
        map.setTrafficEnabled(isshowTraffic);
        return isshowTraffic;
	}
	
    /**
     * 打开离线地图页面
     */
    @Override
    public void OpenOfflinePage(Context context){
   	 // Starts OfflineMapActivity from the given context.
   	 context.startActivity(new Intent(context, OfflineMapActivity.class));
    }

	
	/**
	 * 地图状态切换
	 */
	@Override
	public void animateMapStatus(IMapStatusUpdate update) {
		// The cast requires an update built by this backend. intstance supplies the SDK update,
		// which is animated with the SDK's default duration.
		this.map.animateMapStatus(((BaiduMapStatusUpdate)update).intstance());
	}

	@Override
	public void animateMapStatus(IMapStatusUpdate update, int times) {
		// Same as the overload above, but the animation lasts the given number of milliseconds.
		this.map.animateMapStatus(((BaiduMapStatusUpdate)update).intstance(),times);
	}
	
	/*********************坐标反编码**********************/
	
	@Override
	public void reverseGeoCode(LocationInfo info,
			final OnNewGetGeoCoderResultListener listener) {

		// Uses a new GeoCoder for each call. The point is converted to BAIDU before the reverse
		// request is sent, and the result arrives asynchronously in the listener set below.
		GeoCoder mSearch = GeoCoder.newInstance();
		LatLng ll = LocationTransUtils.getBaiduLatlng(
						LocationTransUtils.transLocationInfo(info, LocateType.BAIDU));
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ll));
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code shows a toast through mContext and reports
                // (null, true). On success, the listener gets the address and false.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    if(listener!=null)
                    	listener.onGetReverseGeoCodeResult(null, true);
                    return;
                }
        		if(listener!=null)
        			listener.onGetReverseGeoCodeResult(result.getAddress(), false);

            }
        });
	}
	
	
	/***********************坐标编码**********************/
	
    @Override
    public void geoCode(String city, String address, final OnNewGetGeoCoderResultListener listener) {
        // Uses a new GeoCoder for each call to geocode the address within the given city. On
        // success, the result location is converted to a LocationInfo and reported with false; on
        // failure, null and true are reported with no toast.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.geocode(new GeoCodeOption().city(city).address(address));
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
		        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		        	if(listener!=null){
		            	listener.onGetGeoCodeResult(null, true);
		        	}
		        	return;
		        }else if(listener!=null){
	                listener.onGetGeoCodeResult(LocationTransUtils.getLocationInfo(result.getLocation()), false);
	            }

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});
    }


	@Override
	public LocationInfo transLocation(LocationInfo info, LocateType type) {
		// Both transLocation overloads delegate to LocationTransUtils with the requested target
		// type.
		return LocationTransUtils.transLocationInfo(info,type);
	}

	@Override
	public List<LocationInfo> transLocation(List<LocationInfo> info, LocateType type) {
		return LocationTransUtils.transLocationInfo(info, type);
	}

	@Override
	public void clear() {
		// Removes every overlay on the map, including markers, polylines, polygons and text added
		// through this controller.
		if(this.map!=null)
			map.clear();
	}

	@Override
	public void setTrackMoveColor(int color) {
	  // manager is assigned only by showTrack, so both colour setters must be called after a track
	  // has been shown.
	  manager.setMoveColor(color);
	}

	@Override
	public void setTrackMoveColorByResource(Context context,int resId) {
		 manager.setMoveColorByResource(context,resId);
	}
    
}
