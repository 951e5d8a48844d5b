/*
 * Plays back a route on a Baidu map: showTrack draws a red base line, a second progress line, and
 * start, end and moving markers, then wires a play button and a speed SeekBar. Playback fills each
 * segment between consecutive track points with points from getChildTrack, then steps the moving
 * marker through them using handler messages whose what value is the segment number. moverCar
 * starts each segment, the handler advances one point per message and calls moverCar again when a
 * segment is used up, and message -100 redraws the start state. All of this state lives in one
 * shared instance and runs on the handler's thread.
 */
package com.valdanix.maps.baidu.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.valdanix.maps.baidu.R;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.baidu.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackManager {

	/**
	 * Created eagerly; every caller of getIns shares this instance and its playback state.
	 */
	static TrackManager manager = new TrackManager();
	
	private TrackManager() {
	}
	
	public static TrackManager getIns() {
		return manager;
	}
	
	Context mContext;
	/**
	 * Icon of the moving marker; it is read by drawPolyLine, so a change takes effect the next
	 * time the track is drawn.
	 */
	int bd=R.drawable.map_route;
	
	public void setIcon(int res) {
		// A resource id of 0 is ignored, so the current icon stays.
		if (res != 0) {
			this.bd=res;
		}
	}
	
	public void onDestroy() {
		stopTrack();
	}
	
	private static final int DEFAULT_TIME_INTERVAL = 1000;
	/**
	 * Milliseconds allotted to one segment; the SeekBar sets it to 1000 minus progress, so 100 to
	 * 1000 ms.
	 */
	private static int TIME_INTERVAL = DEFAULT_TIME_INTERVAL;

	/**
	 * Delay between single steps inside a segment, worked out by moverCar from TIME_INTERVAL.
	 */
	private static int AVG_TIME_INTERVAL = DEFAULT_TIME_INTERVAL;

	private BaiduMap map;

	// 轨迹点集合
	private List<LatLng> tracks;
	/**
	 * Every filled-in point of the segments played so far, in order; the marker position and the
	 * progress line are both read from it.
	 */
	private List<LatLng> moveTracks;

	private Polyline mPolyline;
	private PolylineOptions polylineOptions;
	
	/**
	 * The full red route, drawn under mPolyline, which grows as playback advances.
	 */
	private Polyline bottomPolyline;

	private Button playBtn;
	private SeekBar seekBar;
	
	private Marker mMoveMarker;
	private Marker startMarker;
	private Marker endMarker;

	private int playStatus = 0;// 0--停止 1--播放 2--暂停
	private boolean isTrackPlaying = false;


	private Handler mHandler;

	/**
	 * One slot per segment (track size minus one), holding how many steps of that segment are
	 * still left to play.
	 */
	private int[] sizeList;

	/**
	 * Returns true when the list is unusable, meaning null or fewer than two points, since there
	 * is no segment to play.
	 */
	private boolean check(List<LatLng> list) {
		if (list == null || list.size() < 2) {
			return true;
		}
		return false;
	}

	public void clear() {
		if (playBtn != null) {
			playBtn.setText("播放");
		}
		playStatus = 0;
		// Drops the pending step of the current segment so no queued message moves the marker
		// after the reset.
		handler.removeMessages(currentWhat);
		handler.removeMessages(99);
		isTrackPlaying = false;
		currentWhat = 0;

		moveTracks = new ArrayList<>();
		if (tracks != null) {
			// Sized only when a track is already known; a first call from showTrack happens before
			// tracks is set.
			sizeList = new int[tracks.size() - 1];
		}
		if (mPolyline != null) {
			mPolyline.remove();
		}
		if (bottomPolyline != null) {
			bottomPolyline.remove();
		}
		if (mMoveMarker != null) {
			mMoveMarker.remove();
		}
		if (startMarker != null) {
			startMarker.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
	}

	public void showTrack(Context context, BaiduMap map, List<LatLng> track, Button playBtn,
			SeekBar seekBar) {
		// Overlays from a previously shown track are removed before the new one is validated, so
		// an invalid track leaves the map empty.
		clear();
		if (check(track)) {
			return;
		}
		this.map = map;
		this.mContext = context;

		if (playBtn != null) {
			playBtn.setVisibility(View.VISIBLE);
			this.playBtn = playBtn;
			this.playBtn.setText("播放");
			// The button cycles through playStatus: stopped starts playback, playing pauses it,
			// paused resumes it.
			this.playBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (playStatus) {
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
		seekBar.setVisibility(View.VISIBLE);

		this.tracks = track;
		moveTracks = new ArrayList<>();
		sizeList = new int[tracks.size() - 1];
		mHandler = new Handler(Looper.getMainLooper());

		isTrackPlaying = false;
		currentWhat = 0;
		playStatus = 0;
		LatLng centerll = LocationTransUtils.getCenterPosition(tracks);
		
		// 画轨迹底线
		polylineOptions = new PolylineOptions().points(tracks).width(5)
				.color(Color.RED);
		// The options are kept because reset and the -100 message redraw the base line from them,
		// and getAngle reads the track points through them.
		bottomPolyline = (Polyline) map.addOverlay(polylineOptions);

		// 画渐变轨迹

		drawPolyLine();

		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerll,LocationTransUtils.getZoom(tracks)), 300);
		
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
				// Example: progress 300 gives 700 ms per segment; progress 900 gives 100 ms.
				TIME_INTERVAL = DEFAULT_TIME_INTERVAL-progress;
				
				if (progress!=0) {
					// Example: progress 500 sets 0.0005; progress 0 falls back to 0.00001 instead
					// of zero.
					TrackUtil.DISTANCE = (progress*0.00001)/10;
				}else {
					TrackUtil.DISTANCE = 0.00001;
				}
			}
		});
	}

	public void reset() {
		stopTrack();
		clear();
		// Needs an earlier showTrack, because map and polylineOptions are only set there.
		bottomPolyline = (Polyline) map.addOverlay(polylineOptions);
		drawPolyLine();
	}

	public void pauseTrack() {
		if (playBtn != null) {
			playBtn.setText("恢复播放");
		}
		playStatus = 2;
		handler.removeMessages(currentWhat);
		handler.removeMessages(99);
		isTrackPlaying = false;
	}

	public void startTrack() {

		// Only the stopped state starts from the first segment; a paused state resumes instead.
		if (!isTrackPlaying()) {
			if (playStatus == 0) {
				isTrackPlaying = true;
				playStatus = 1;
				if (playBtn != null) {
					playBtn.setText("暂停回放");
				}
				clickView();
			} else if (playStatus == 2) {
				continueTrackPlaying();
			}
		}

	}

	public void reStartTrack() {
		reset();
		startTrack();
	}

	public void stopTrack() {
		if (isTrackPlaying()) {
			if (playBtn != null) {
				playBtn.setText("播放");
			}
			playStatus = 0;
			handler.removeMessages(currentWhat);
			handler.removeMessages(99);
			isTrackPlaying = false;
			currentWhat = 0;

			moveTracks = new ArrayList<>();
			// Restarting later begins again from an empty point list and zeroed step counts.
			sizeList = new int[tracks.size() - 1];
		}
	}

	public void continueTrackPlaying() {
		if (playStatus == 2) {
			isTrackPlaying = true;
			playStatus = 1;
			if (playBtn != null) {
				playBtn.setText("暂停回放");
			}

			// 播放
			if (sizeList[currentWhat] == 0) {
				// A segment with no steps left means the pause fell on a segment boundary, so the
				// next segment is started; otherwise the current segment's step loop is sent
				// again.
				moverCar();
			} else {
				handler.sendEmptyMessage(currentWhat);
			}
		}
	}

	public boolean isTrackPlaying() {
		return isTrackPlaying;
	}

	private void clickView() {
		playStatus = 1;
		currentWhat = 0;
		moveTracks.clear();
		sizeList = new int[tracks.size() - 1];
		// index always runs one ahead of the next segment to start, so moverCar plays segment
		// index minus 1.
		index = 0;
		index++;
		// Message -99 starts the first segment after a short delay.
		handler.sendEmptyMessageDelayed(-99,100);
	}

	int currentWhat;
	private int index = 0;
	/**
	 * Overrides dispatchMessage, so the step logic below runs after the normal dispatch for every
	 * message this handler receives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// -99: 开始移动, -100: 回放结束后重置
			if (msg.what == -99 || msg.what == -100) {
				switch (msg.what) {
				case -99:
					moverCar();
					break;
				case -100:
					currentWhat = -1;
					playStatus = 0;
					clear();
					// 画轨迹底线
					bottomPolyline = (Polyline) map.addOverlay(polylineOptions);

					// 画渐变轨迹

					drawPolyLine();
					isTrackPlaying = false;
					if (playBtn != null) {
						playBtn.setText("播放");
						playBtn.setEnabled(true);
					}
					
					break;
				default:
					break;
				}
				return;
			}

			// After moverCar starts segment n it moves index to n plus 2, so only messages for the
			// segment now playing pass; stale ones are removed in the else branch.
			if (msg.what == (index - 2) && playStatus == 1) {
				Log.e("tag", msg.what + " " + tracks.size());
				currentWhat = msg.what;
				int leftWay = sizeList[msg.what];
				// Example: moveTracks holds 14 points and 4 remain for this segment, so the marker
				// goes to point 10, then 11, 12 and 13 on the next messages.
				int index = moveTracks.size() - leftWay;
				// With no steps left the position would be one past the end, so it is clamped to
				// the last point.
				if (index == moveTracks.size())
					index--;
				mMoveMarker.setPosition(moveTracks.get(index));
				// The progress line is redrawn only on odd positions above 1, so every other step,
				// and it always has at least three points.
				if (index % 2 == 1 && index > 1) {
					mPolyline.setPoints(moveTracks.subList(0, index)); 
				}
				// Each step schedules the next one; the loop ends when the segment moves on or the
				// state leaves playing.
				handler.sendEmptyMessageDelayed(msg.what, AVG_TIME_INTERVAL);
				if (sizeList[msg.what] != 0) {

					leftWay--;
					sizeList[msg.what] = leftWay;
					if (sizeList[msg.what] == 0) {
						// More segments remain while index is below the number of track points;
						// otherwise the whole track is drawn and playback finishes.
						if (TrackManager.this.index < tracks.size()) {
							moverCar();
						} else {
							if (playBtn != null) {
								playBtn.setEnabled(false);
							}
							mPolyline.setPoints(moveTracks);
							Toast.makeText(mContext, "轨迹回放完成",
									Toast.LENGTH_SHORT).show();
							// After one second the -100 message resets the overlays and the button
							// to the stopped state.
							handler.sendEmptyMessageDelayed(-100, 1000);
							
						}
					}

				}
			} else {
				handler.removeMessages(msg.what);
			}
		}
	};

	/**
	 * Color of the progress line; setMoveColor and setMoveColorByResource also repaint a line that
	 * is already shown.
	 */
	int coverColor = Color.BLACK;

	public void setMoveColor(int color) {
		coverColor = color;
		if (mPolyline != null) {
			mPolyline.setColor(coverColor);
		}
	}

	public void setMoveColorByResource(Context context, int colorRes) {
		coverColor = ContextCompat.getColor(context, colorRes);
		if (mPolyline != null) {
			mPolyline.setColor(coverColor);
		}
	}

	/**
	 * 画渐变轨迹
	 */
	private void drawPolyLine() {
		if (tracks != null && !tracks.isEmpty()) {
			List<LatLng> temp = new ArrayList<LatLng>();
			// The progress line starts with two copies of the first point so that it has the two
			// points a polyline needs.
			temp.add(tracks.get(0));
			temp.add(tracks.get(0));
			mPolyline = (Polyline) map.addOverlay(new PolylineOptions()
					.points(temp).color(coverColor).width(6));
			OverlayOptions markerOptions = new MarkerOptions().flat(true)
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromResource(bd))
					.position(tracks.get(0)).rotate((float) getAngle(0))
					.perspective(true);
			mMoveMarker = (Marker) (map.addOverlay(markerOptions));
			OverlayOptions oos = new MarkerOptions()
					.position(tracks.get(0))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st))
					.zIndex(9).draggable(false);
			startMarker = (Marker) (map.addOverlay(oos));

			OverlayOptions ooe = new MarkerOptions()
					.position(tracks.get(tracks.size() - 1))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en))
					.zIndex(9).draggable(false);
			endMarker = (Marker) (map.addOverlay(ooe));

			// Pans to the center of the track's bounding box; showTrack then also animates to a
			// center and zoom.
			LatLngBounds bounds = getLatLngBounds(tracks);
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(bounds
					.getCenter());
			map.animateMapStatus(update, 300);
		}
	}

	private LatLngBounds getLatLngBounds(List<LatLng> polylines) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (final LatLng latLng : polylines) {
			builder.include(latLng);
		}
		return builder.build();
	}

	private double getAngle(int startIndex) {
		// Valid segment starts run from 0 to the point count minus 2.
		if ((startIndex + 1) >= polylineOptions.getPoints().size()) {
			throw new RuntimeException("index out of bonds");
		}
		LatLng startPoint = polylineOptions.getPoints().get(startIndex);
		LatLng endPoint = polylineOptions.getPoints().get(startIndex + 1);
		return TrackUtil.getAngle(startPoint, endPoint);
	}

	/**
	 * 移动小车
	 */
	private synchronized void moverCar() {
		// Does nothing unless playing, so a queued -99 arriving after pause or stop is ignored.
		if (playStatus != 1)
			return;
		List<LatLng> movePoint = getChildTrack(index - 1);

		moveTracks.addAll(movePoint);

		handler.removeMessages(99);
		// Recorded before the step messages start; the handler counts it down to 0.
		sizeList[index - 1] = movePoint.size();

		// 平均轨迹上每个点移动所需要的时间
		if (movePoint == null || movePoint.isEmpty()) {
			AVG_TIME_INTERVAL = TIME_INTERVAL;
		} else {
			// Example: a 700 ms segment filled with 35 points moves the marker every 20 ms.
			AVG_TIME_INTERVAL = TIME_INTERVAL / movePoint.size();
		}
		// A segment with more points than milliseconds would give 0, so steps are kept at least 5
		// ms apart.
		if (AVG_TIME_INTERVAL <= 0)
			AVG_TIME_INTERVAL = 5;
		mMoveMarker.setRotate((float) getAngle(index - 1));

		if (movePoint != null && !movePoint.isEmpty()) {
			map.animateMapStatus(
					MapStatusUpdateFactory.newLatLng(movePoint.get(0)), 500);
		}
		// The first step of the new segment is handled at once, and index then moves on to the
		// following segment.
		handler.sendEmptyMessage(index - 1);
		index++;
	}

	/**
	 * 需要填补的轨迹点集合
	 */
	private List<LatLng> getChildTrack(int index) {
		List<LatLng> data = new ArrayList<LatLng>();
		// Returns an empty list when index is not a valid segment start.
		if (index < tracks.size() - 1) {
			LatLng ll = tracks.get(index);
			LatLng llNext = tracks.get(index + 1);
			// When latitudes differ, points are taken at latitude steps and each longitude is
			// computed from TrackUtil's slope and intercept.
			if (ll.latitude != llNext.latitude) {
				double slope = TrackUtil.getSlope(ll, llNext);// 斜率
				boolean isReverse = (ll.latitude > llNext.latitude);
				double intercept = TrackUtil.getInterception(slope, ll);// 截距

				double xMoveDistance = isReverse ? TrackUtil
						.getXMoveDistance(slope) : -1 * TrackUtil
						.getXMoveDistance(slope);
				// The xor flips the bound check for a descending segment: ascending runs while j
				// is at most the end latitude, descending while j is above it.
				for (double j = ll.latitude; !(j > llNext.latitude ^ isReverse); j = j
						- xMoveDistance) {
					LatLng latLng;
					// A slope of Double.MAX_VALUE keeps the longitude fixed at the start point's.
					if (slope == Double.MAX_VALUE) {
						latLng = new LatLng(j, ll.longitude);
					} else {
						latLng = new LatLng(j, (j - intercept) / slope);
					}
					data.add(latLng);
				}
			} else if (ll.longitude != llNext.longitude) {
				// Equal latitudes: the same filling is done with longitude as the stepped
				// coordinate.
				double slope = TrackUtil.getSlopeY(ll, llNext);
				boolean isReverse = (ll.longitude > llNext.longitude);
				double intercept = TrackUtil.getInterceptionY(slope, ll);

				double yMoveDistance = isReverse ? TrackUtil
						.getYMoveDistance(slope) : -1 * TrackUtil
						.getYMoveDistance(slope);
				for (double j = ll.longitude; !(j > llNext.longitude ^ isReverse); j = j
						- yMoveDistance) {
					LatLng latLng;
					if (slope == Double.MAX_VALUE) {
						latLng = new LatLng(ll.latitude, j);
					} else {
						latLng = new LatLng((j - intercept) / slope, j);
					}
					data.add(latLng);
				}

			} else {
				// Two identical points give a single-point segment, so the marker still takes one
				// step.
				data.add(ll);
			}

		}
		return data;
	}

}
