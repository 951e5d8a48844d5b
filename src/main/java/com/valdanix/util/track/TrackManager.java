/*
 * Plays back a list of LatLng points on a BaiduMap as a marker that moves along the route while a
 * coloured line grows behind it. showTrack draws the route and wires a button that cycles
 * playStatus through 0 (stopped), 1 (playing) and 2 (paused), and startTrack posts __ACTION_RUN to
 * the handler. moverCar interpolates one segment between two consecutive points into moveTracks
 * and posts a message whose what is that segment's number. The handler then steps the marker
 * through those points and calls moverCar again when the segment runs out. One static instance
 * holds all this state, and the interval and step length are statics shared with
 * TrackUtil.DISTANCE.
 */
package com.valdanix.util.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.valdanix.maps.R;
import com.valdanix.maps.baidu.util.LocationTransUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackManager {

	public static final int DEFAULT_TIME_INTERVAL = 1000;
    /**
     * Single shared instance returned by getIns, so every caller shares its map, overlays and
     * playback state.
     */
    static TrackManager manager = new TrackManager();
	/**
	 * Milliseconds spent on one whole segment, set by setData or as 1000 minus the seek bar
	 * progress; it is static, so it applies to all playback.
	 */
	private static int TIME_INTERVAL = DEFAULT_TIME_INTERVAL;
	/**
	 * Delay between ticks, which is TIME_INTERVAL divided by the segment's point count.
	 */
	private static int AVG_TIME_INTERVAL = DEFAULT_TIME_INTERVAL;
	private List<LatLng> tracks;
	public TracKPlayOver mTracKPlayOver;
	/**
	 * Every interpolated point generated so far, across all segments in playback order; the marker
	 * and the growing line read from its tail.
	 */
	private List<LatLng> moveTracks;
	private BaiduMap map;
	private PolylineOptions polylineOptions;
	private Polyline bottomPolyline,mPolyline;
	private Button playBtn;
	private SeekBar seekBar;
	private Marker endMarker,startMarker;
	private Marker mMoveMarker;
	/**
	 * Entry i counts the points of segment i still to be shown, with one slot per pair of
	 * consecutive track points; when an entry reaches 0 the next segment starts.
	 */
	private int[] sizeList;
	/**
	 * Segment number of the tick the handler last accepted, used to resume after a pause.
	 */
	int currentWhat;
	/**
	 * Drawable for the moving marker; setIcon replaces it only when given a non-zero id.
	 */
	int bd = R.drawable.map_route;

	public void setData(boolean isPreView,int linecolor,int seekBarProcess) {
		this.isPreView = isPreView;
		this.carMoveColor = linecolor;
		this.TIME_INTERVAL = seekBarProcess;
		// Step length scales inversely with the interval. For example, seekBarProcess 500 gives
		// 0.00001*2 = 0.00002, and 1000 gives 0.00001. Values above 1000 give proportionally
		// shorter steps.
		TrackUtil.DISTANCE = 0.00001 * ( 1000.0/seekBarProcess);
	}
	public static TrackManager getIns(){
		return  manager;
	}
	public void setIcon(int bd){
		if(bd!=0){
			this.bd = bd;
		}
	}
	public void onDestroy(){
		stopTrack();
	}
	
	/**
	 * Returns true when no segment can be formed (null or fewer than two points), and showTrack
	 * then draws nothing.
	 */
	private boolean check(List<LatLng> tracks) {
		if (tracks == null || tracks.size() < 2) {
			// 轨迹点太少
			return true;
		}
		return false;
	}
	private int playStatus = 0;
	/**
	 * Cancels pending ticks, resets playback state and removes every overlay this class added.
	 * index is left alone because clickView resets it before playback. sizeList is reallocated
	 * only when tracks is known, since its length depends on it.
	 */
	public void clear(){
		if(playBtn!=null){
			playBtn.setText("播放");
		}
		playStatus = 0;
		handler.removeMessages(currentWhat);
		handler.removeMessages(99);
		isTrackPlaying = false;
        currentWhat = 0;//代表刚进入时列表没有移动了。
        moveTracks = new ArrayList<>();
		if (tracks != null) {
			sizeList = new int[tracks.size() - 1];
		}
		if (mPolyline != null) {
            mPolyline.remove();
        }
		if(bottomPolyline!=null){
			bottomPolyline.remove();
		}
		if (mMoveMarker != null) {
			mMoveMarker.remove();
		}
		if(startMarker!=null){
			startMarker.remove();
		}
		if(endMarker!=null){
			endMarker.remove();
		}
	}
	Context mContext;
	public void init(Context context,BaiduMap baiduMap,List<LatLng> tracks){
		this.mContext = context;
		this.map = baiduMap;
		this.tracks = tracks;
	}
	public void showTrack(Context context,BaiduMap baiduMap, List<LatLng> tracks, Button playButton,
			SeekBar seekBar) {
		clear();
		if(check(tracks)){
			return;
		}
	    this.map = baiduMap;
	    this.mContext = context;
	    if(playButton!=null){
			playButton.setVisibility(View.VISIBLE);
	    	playBtn = playButton;
	    	playBtn.setText("播放");
	        // The same button starts when stopped (0), pauses when playing (1) and resumes when
	        // paused (2).
	        playBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	switch(playStatus){
	            	case 0:
	            		startTrack();
	            		break;
	            	case 1:
	            		pauseTrack();
	            		break;
	            	case 2:
	            		continueTrackPlaying();
	            		break;
	            	default:
	            		break;
	            	}
	            }
	        });
	      
	    }
		this.seekBar = seekBar;
		if(this.seekBar!=null){
			this.seekBar.setVisibility(View.VISIBLE);
		}
		this.tracks = tracks;
        moveTracks = new ArrayList();
		// One slot per segment; check above guarantees at least one.
		sizeList = new int[tracks.size() - 1];
        mHandler = new Handler(Looper.getMainLooper());
        isTrackPlaying = false;
        currentWhat = 0;
        playStatus = 0;
        //经纬度中心点，用于绘制轨迹的革心点
        LatLng centerll = LocationTransUtils.getCenterPosition(tracks);
        polylineOptions = new PolylineOptions().points(tracks).width(5).color(Color.RED);
        // In preview mode the full red route and the start/end markers are not drawn, only the
        // moving line.
        if(!isPreView){
        	bottomPolyline = (Polyline) map.addOverlay(polylineOptions);
        	drawPolyLine();
        }
        addMovePolyline();
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerll,
        		LocationTransUtils.getZoom(tracks)), 300);
        if(seekBar!=null){
            // Progress 0..900 maps the segment interval to 1000..100 ms.
            seekBar.setMax(900);
            seekBar.setProgress(0);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    // Example: progress 500 gives a 500 ms interval and DISTANCE 500*0.00001/10 =
                    // 0.0005, so faster playback also takes longer steps; progress 0 restores the
                    // default step.
                    TrackManager.TIME_INTERVAL = DEFAULT_TIME_INTERVAL-progress;
                    if(progress!=0){
                        TrackUtil.DISTANCE = progress*0.00001/(double)10;
                    }else{
                        TrackUtil.DISTANCE = 0.00001;
                    }
                    
                }
            });
        }
		
	}
	/**
	 * 重新启动轨迹追踪,清空轨迹信息
	 */
	
	public void reset(){
		stopTrack();
		clear();
        bottomPolyline = (Polyline) map.addOverlay(polylineOptions);
        drawPolyLine();
	}
	
	/**
	 * 暂停轨迹追踪
	 */
	
	public void pauseTrack(){
		if(playBtn!=null){
			playBtn.setText("恢复播放");
		}
		playStatus = 2;
		// Only the pending tick is removed, while sizeList, moveTracks and index are kept, so
		// continueTrackPlaying resumes from the same point.
		handler.removeMessages(currentWhat);
	    handler.removeMessages(99);
	    isTrackPlaying = false;
	}
	
	/**
	 * 开始轨迹追踪，如果正在播放则不进行下一步操作
	 */
	
	public void startTrack(){
		if (!isTrackPlaying()) { // 播放过程中不响应
			if (playStatus == 0) {// 全新状态
				isTrackPlaying = true;
				playStatus = 1;
				if(playBtn!=null){
					playBtn.setText("暂停回放");
				}
				clickView();
			} else if (playStatus == 2) {// 暂停、恢复 状态
				continueTrackPlaying();
			}
		}
	}
	/**
	 * 回到初始状态，然后重新开始 
	 */
	
	public void reStartTrack(){
		stopTrack();
		clear();
		if(!isPreView){
			bottomPolyline = (Polyline) map.addOverlay(polylineOptions);
			drawPolyLine();
		}
		addMovePolyline();
		startTrack();
	}

	/**
	 * 停止轨迹追踪
	 */
	
	public void stopTrack(){
		if(isTrackPlaying()){
			if(playBtn!=null){
				playBtn.setText("播放");
			}
			playStatus = 0;
			handler.removeMessages(currentWhat);
		    handler.removeMessages(99);
		    isTrackPlaying = false;
	        currentWhat = 0;
	        moveTracks = new ArrayList();
	        sizeList = new int[this.tracks.size() - 1];
		}
	}
	
	/**
	 * 继续轨迹追踪
	 */

    public void continueTrackPlaying() {
        if (playStatus == 2) {// 暂停、恢复状态
            isTrackPlaying = true;
            playStatus = 1;
            if(playBtn!=null){
				playBtn.setText("暂停回放");
			}
            // If the paused segment had no points left, the next segment is started directly.
            // Otherwise its tick is reposted, and the handler accepts it because currentWhat still
            // equals index-2.
            if(this.sizeList[currentWhat] == 0){
                moverCar();
            }else{
                handler.sendEmptyMessage(currentWhat);
            }
        }
    }
    
    /**
     * 是否正在追踪
     */
    
    public boolean isTrackPlaying(){
    	return isTrackPlaying;
    }

	/**
	 * One more than the next segment to build. moverCar builds segment index-1 and then
	 * increments, so while segment s plays index is s+2, which the handler checks.
	 */
	private int index = 0;
	/**
     * 是否是预览模式，不播放移动的车辆
     */
    private boolean isPreView = false;
    int carMoveColor = Color.BLACK;
    /**
     * Restarts from the first segment: index becomes 1 so the first moverCar call, 100 ms later,
     * builds segment 0.
     */
    private void clickView() {
    	playStatus = 1;
		currentWhat = 0;
		moveTracks.clear();
		sizeList = new int[this.tracks.size() - 1];
		index = 0;
		index++;
		handler.sendEmptyMessageDelayed(__ACTION_RUN, 100);
	}
	/**
	 * 记录播放状态
	 */
	private boolean isTrackPlaying = false;
	private Handler mHandler;
	/**
	 * 绘制轨迹完成
	 *
	 */
	private void drawPolyLine() {
		// The marker starts on the first point, rotated to the heading of the first segment.
		if (tracks != null && !tracks.isEmpty()) {
			OverlayOptions moveOverlay = new MarkerOptions()
			.flat(true)
			.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(bd))
			.position(tracks.get(0)).rotate((float) getAngle(0)).perspective(true);
			mMoveMarker =(Marker) map.addOverlay(moveOverlay);
			
			OverlayOptions oos = new MarkerOptions().position(tracks.get(0)).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_st)).zIndex(9).draggable(false);
			startMarker = (Marker) map.addOverlay(oos);
			OverlayOptions ooe = new MarkerOptions().position(tracks.get(tracks.size()-1)).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_en)).zIndex(9).draggable(false);
			endMarker = (Marker) map.addOverlay(ooe);
			// Pans to the centre of the route's bounding box, after showTrack has set the zoom.
			LatLngBounds bounds = getLatLngBounds(tracks);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(bounds.getCenter());
			map.animateMapStatus(u,300);
		}
	}

	/**
	 * Seeds the growing line with two copies of the first point, a zero-length line that the
	 * handler later replaces with points from moveTracks.
	 */
	private void addMovePolyline() {
		List<LatLng> temp = new ArrayList<LatLng> ();
		temp.add(tracks.get(0));
		temp.add(tracks.get(0));
		mPolyline = (Polyline) map.addOverlay(new PolylineOptions().points(temp)
				.width(6)
				.color(carMoveColor));
	}

	private LatLngBounds getLatLngBounds(List<LatLng> polylines) {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : polylines) {
			b.include(p);
		}
		return b.build(); }
	/**
	 * 获取方向变化
	 */
	private double getAngle(int startIndex) {
		// Reads the points given to showTrack; the last point has no following point, so asking
		// for its heading throws.
		if ((startIndex + 1) >= polylineOptions.getPoints().size()) {
			throw new RuntimeException("index out of bonds");}
		LatLng startPoint = polylineOptions.getPoints().get(startIndex);
		LatLng endPoint = polylineOptions.getPoints().get(startIndex + 1);
		return TrackUtil.getAngle(startPoint, endPoint); }
	
	/**
	 * 移动小车，调用该方法之前保证不为空且不能为最后一个点。
	 */
    private synchronized void moverCar(){
    	// Does nothing unless playing, so a pause between segments stops the chain.
    	if(playStatus==1){
        	List<LatLng> movePoint = getChildTrack(index-1);
            moveTracks.addAll(movePoint);
            handler.removeMessages(99);
            // Example: a segment interpolated into 40 points sets sizeList[index-1] to 40, and 40
            // ticks follow.
            sizeList[index-1] = movePoint.size();
            if(movePoint==null||movePoint.isEmpty()){
            	AVG_TIME_INTERVAL = TIME_INTERVAL;
            }else{
            	// Example: 1000 ms over 40 points gives 25 ms per tick. With more points than
            	// milliseconds the integer division gives 0, which is clamped to 5 below.
            	AVG_TIME_INTERVAL = TIME_INTERVAL / movePoint.size();
            }
            if (AVG_TIME_INTERVAL<=0) {
            	AVG_TIME_INTERVAL = 5;
    		}
            if(mMoveMarker!=null){
                mMoveMarker.setRotate((float) getAngle(index-1));
            }
            if(movePoint!=null&&!movePoint.isEmpty())
            	map.animateMapStatus(MapStatusUpdateFactory.newLatLng(movePoint.get(0)), 500);
    			
            // The handler accepts this message only while what equals index-2, which holds once
            // index is incremented just below.
            handler.sendEmptyMessage(index - 1);//开始子任务
    		index++;
        }
    }
    //第index个点到第index+1个点之间的位置距离。
    private List<LatLng> getChildTrack(int index) {
        // Returns an empty list when index has no following point.
        List<LatLng> data = new ArrayList();
        if (index < tracks.size() - 1) {
            LatLng v1 = (LatLng) tracks.get(index);
            LatLng v2 = (LatLng) tracks.get(index + 1);
            // Walks latitude from v1 toward v2 and takes the longitude from the line lat = k*lng +
            // b. When both points share a longitude, k is Double.MAX_VALUE and longitude stays
            // fixed.
            if (v1.latitude != v2.latitude) {//按纬度移动
            	double k1 = TrackUtil.getSlope(v1, v2);
            	boolean b1 = v1.latitude>v2.latitude;//不然就是<
				double b = TrackUtil.getInterception(k1, v1);
				// Step is the latitude share of a move of length DISTANCE along the line, and its
				// sign makes the subtraction in the loop move toward v2.
				double step = b1?TrackUtil.getXMoveDistance(k1):-1.0*TrackUtil.getXMoveDistance(k1);
                // When descending, the loop runs while latitude is above v2's, so the end point is
                // not included. When ascending it runs while latitude is at or below v2's, so the
                // end point can be included.
                for (double latitude = v1.latitude; !(b1 ^ latitude > v2.latitude); latitude = latitude - step) {
                	LatLng v = null;
					if (k1 == Double.MAX_VALUE) {// 代表垂直于纬线
						v = new LatLng(latitude, v1.longitude);
					} else {
						v = new LatLng(latitude, (latitude - b)/k1);
					}
					data.add(v);
                }
			} else if (v1.longitude != v2.longitude) {//按经度移动
				// Latitudes are equal here, so getSlopeY returns Double.MAX_VALUE, the step is
				// exactly DISTANCE and every point keeps v1.latitude.
				double k1 = TrackUtil.getSlopeY(v1, v2);
            	boolean b1 = v1.longitude>v2.longitude;//不然就是<
				double b = TrackUtil.getInterceptionY(k1, v1);
				double step = b1?TrackUtil.getYMoveDistance(k1):-1.0*TrackUtil.getYMoveDistance(k1);
                for (double longitude = v1.longitude; !(b1 ^ longitude > v2.longitude); longitude = longitude - step) {
                	LatLng v = null;
					if (k1 == Double.MAX_VALUE) {// 代表平行于纬线
						v = new LatLng(v1.latitude,longitude);
					} else {
						v = new LatLng((longitude-b)/k1,longitude);
					}
					data.add(v);
                }
            }else{//此种为同一经度同一纬度
				// Identical points still yield one point, so playback advances past them.
				data.add(v1);
			}
        }
        return data;
    }
	/**
	 * Control codes are negative so they never collide with segment numbers, which start at 0.
	 */
	private final int __ACTION_RUN = -99;
	private final int __ACTION_END = -100;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case __ACTION_RUN:
				moverCar();
				break;
			case __ACTION_END:
			    // Ends playback and redraws the full route, markers and seed line so the track can
			    // be played again.
			    currentWhat = -1;
                playStatus = 0;
				clear();
				bottomPolyline = (Polyline) map.addOverlay(polylineOptions);
				drawPolyLine();
				addMovePolyline();
				isTrackPlaying = false;
    			if(playBtn!=null){
    				playBtn.setText("播放");
					playBtn.setEnabled(true);
    			}
				break;
			default:
	            // Drops ticks from a segment that is no longer current, or ticks that arrive while
	            // not playing.
	            if (msg.what != index-2 || playStatus!=1) {//不是当前点
	            	handler.removeMessages(msg.what);
				}else{
					Log.e("tag", msg.what+" "+tracks.size());
					currentWhat = msg.what;
	                int size = sizeList[msg.what];
					// Example: a segment of 4 points leaves moveTracks with 10 entries, so
					// successive ticks show moveIndex 6, 7, 8 and 9 as size counts down.
					int moveIndex = moveTracks.size() - size;
					// When size is already 0 the index would be past the end, so it steps back to
					// the last point.
					if(moveIndex==moveTracks.size()){
						moveIndex--;
					}
					if(mMoveMarker!=null)
						mMoveMarker.setPosition(moveTracks.get(moveIndex));
					// Redraws the trail only on odd indices above 1, that is every second tick, up
					// to but not including the marker's point.
					if ((moveIndex % 2 == 1) && moveIndex > 1) {
						mPolyline.setPoints(moveTracks.subList(0, moveIndex));
					}
					// Reschedules itself even when this was the last tick of the segment. The
					// stale-check above then purges it once index advances, or it is removed when
					// the track finishes.
					handler.sendEmptyMessageDelayed(msg.what,
							AVG_TIME_INTERVAL);
					if (sizeList[msg.what] == 0) {// 不进行处理
					} else {
						size = --size;
						sizeList[msg.what] = size;
						if (sizeList[msg.what] == 0) {// 动下一个点
							// The last segment is tracks.size()-2 and it starts when index is
							// tracks.size()-1, so a smaller index means segments remain.
							if (index < tracks.size()) {
								moverCar();
							} else {
								if(playBtn!=null)
									playBtn.setEnabled(false);
								// Draws the complete trail once the last point has been shown.
								mPolyline.setPoints(moveTracks.subList(0, moveTracks.size()));
								if (mTracKPlayOver!=null) {
									mTracKPlayOver.finish();
								}else{
			        				Toast.makeText(mContext, "轨迹回放完成", Toast.LENGTH_SHORT).show();
								}
								handler.removeMessages(msg.what);
								// Outside preview the view is rebuilt after one second through
								// __ACTION_END. In preview only the state flags are reset.
								if(!isPreView){//预览模式，点击停止不会停止数据回调。
									handler.sendEmptyMessageDelayed(__ACTION_END,
											1000);
								}else{
									playStatus = 0;
									isTrackPlaying = false;
								}
								}
							}
						}
					}
				break;
			}
		}
	};

	/**
	 * 这个是轨迹播放完成后的回调
	 */
    public interface TracKPlayOver{
		/**
		 * Called when the last segment has been shown. When no listener is set, a toast is shown
		 * instead.
		 */
		public void finish();
	};
}
