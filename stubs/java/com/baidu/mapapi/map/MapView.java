package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map view (no tiles: the SDK is not served). A FrameLayout that
 * layouts can hold, whose children are the drawn map (0), a scale label (1) and zoom controls (2).
 * The map draws its BaiduMap's overlays and my-location point around the status centre in a
 * Web-Mercator projection; a tap goes to the marker, my-location or map click listener.
 */
public class MapView extends FrameLayout {

	private static final double WORLD_PX = 256;
	private final BaiduMap mMap;
	private final Surface mSurface;
	private final TextView mScale;

	public MapView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new BaiduMap());
	}

	MapView(Context context, BaiduMap map) {
		this(context, null, map);
	}

	private MapView(Context context, AttributeSet attrs, BaiduMap map) {
		super(context, attrs);
		mMap = map;
		mMap.mView = this;
		mSurface = new Surface(context);
		addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScale = new TextView(context);
		mScale.setTextColor(Color.DKGRAY);
		addView(mScale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mMap.getMapStatus().target, mMap.getMapStatus().zoom + 1));
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mMap.getMapStatus().target, mMap.getMapStatus().zoom - 1));
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		refresh();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
		refresh();
	}

	/**
	 * Does nothing in this stub, whereas the SDK's map view pauses its map drawing here until
	 * onResume.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		mMap.hideInfoWindow();
		if (mMap.mView == this) {
			mMap.mView = null;
		}
	}

	void refresh() {
		MapStatus status = mMap.getMapStatus();
		LatLng c = center();
		double metres = c == null ? 0 : metresPerPixel(c.latitude, status.zoom) * 100;
		mScale.setText(metres >= 1000 ? Math.round(metres / 100) / 10.0 + " km" : Math.round(metres) + " m");
		mSurface.invalidate();
		requestLayout();
	}

	void showInfoView(InfoWindow window) {
		addView(window.mView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		InfoWindow window = mMap.getInfoWindow();
		if (window != null && window.mView.getParent() == this) {
			PointF p = toScreen(window.mPosition);
			View v = window.mView;
			int left = Math.round(p.x - v.getMeasuredWidth() / 2f);
			int top = Math.round(p.y + window.mYOffset - v.getMeasuredHeight());
			v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
		}
	}

	/** The status centre, else my location, else the first marker. */
	private LatLng center() {
		if (mMap.getMapStatus().target != null) {
			return mMap.getMapStatus().target;
		}
		MyLocationData d = mMap.getLocationData();
		if (d != null) {
			return new LatLng(d.latitude, d.longitude);
		}
		for (Overlay o : mMap.getOverlays()) {
			if (o instanceof Marker) {
				return ((Marker) o).getPosition();
			}
		}
		return null;
	}

	private static double scale(float zoom) {
		return WORLD_PX * Math.pow(2, zoom) / (2 * Math.PI);
	}

	private static double mercY(double lat) {
		double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
		return Math.log(Math.tan(Math.PI / 4 + r / 2));
	}

	private double metresPerPixel(double lat, float zoom) {
		return 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(lat)) / (WORLD_PX * Math.pow(2, zoom));
	}

	PointF toScreen(LatLng p) {
		LatLng c = center();
		if (c == null || p == null) {
			return new PointF(getWidth() / 2f, getHeight() / 2f);
		}
		double s = scale(mMap.getMapStatus().zoom);
		float x = (float) (getWidth() / 2.0 + Math.toRadians(p.longitude - c.longitude) * s);
		float y = (float) (getHeight() / 2.0 - (mercY(p.latitude) - mercY(c.latitude)) * s);
		return new PointF(x, y);
	}

	LatLng fromScreen(float x, float y) {
		LatLng c = center();
		if (c == null) {
			return null;
		}
		double s = scale(mMap.getMapStatus().zoom);
		double lng = c.longitude + Math.toDegrees((x - getWidth() / 2.0) / s);
		double merc = mercY(c.latitude) - (y - getHeight() / 2.0) / s;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(merc))), lng);
	}

	/** The drawn map: overlays in the order added, then my location. */
	private class Surface extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Surface(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(mMap.getMapType() == 2 ? 0xFF4A5A3A : 0xFFEDE8DC);
			for (Overlay o : mMap.getOverlays()) {
				draw(canvas, o.mOptions);
			}
			MyLocationData d = mMap.getLocationData();
			if (mMap.isMyLocationEnabled() && d != null) {
				PointF p = toScreen(new LatLng(d.latitude, d.longitude));
				float r = (float) (d.accuracy / metresPerPixel(d.latitude, mMap.getMapStatus().zoom));
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0x333A7BD5);
				canvas.drawCircle(p.x, p.y, r, mPaint);
				mPaint.setColor(0xFF3A7BD5);
				canvas.drawCircle(p.x, p.y, dp(6), mPaint);
			}
		}

		private void draw(Canvas canvas, OverlayOptions o) {
			mPaint.setStyle(Paint.Style.FILL);
			if (o instanceof MarkerOptions) {
				MarkerOptions m = (MarkerOptions) o;
				PointF p = toScreen(m.position);
				Bitmap icon = m.icon == null ? null : m.icon.getBitmap(getResources());
				if (icon != null) {
					canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), mPaint);
				} else {
					mPaint.setColor(0xFFD0342C);
					canvas.drawCircle(p.x, p.y - dp(8), dp(8), mPaint);
				}
			} else if (o instanceof CircleOptions) {
				CircleOptions c = (CircleOptions) o;
				PointF p = toScreen(c.center);
				mPaint.setColor(c.fillColor);
				canvas.drawCircle(p.x, p.y, (float) (c.radius / metresPerPixel(c.center.latitude, mMap.getMapStatus().zoom)), mPaint);
			} else if (o instanceof PolygonOptions) {
				mPaint.setColor(((PolygonOptions) o).fillColor);
				canvas.drawPath(path(((PolygonOptions) o).points, true), mPaint);
			} else if (o instanceof PolylineOptions) {
				PolylineOptions l = (PolylineOptions) o;
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(l.color);
				mPaint.setStrokeWidth(l.width);
				canvas.drawPath(path(l.points, false), mPaint);
			} else if (o instanceof GroundOverlayOptions) {
				GroundOverlayOptions g = (GroundOverlayOptions) o;
				PointF ne = toScreen(g.bounds.northeast), sw = toScreen(g.bounds.southwest);
				Bitmap image = g.image == null ? null : g.image.getBitmap(getResources());
				mPaint.setAlpha(Math.round(255 * g.transparency));
				if (image != null) {
					canvas.drawBitmap(image, null, new RectF(sw.x, ne.y, ne.x, sw.y), mPaint);
				}
				mPaint.setAlpha(255);
			}
		}

		private Path path(List<LatLng> points, boolean close) {
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				PointF p = toScreen(points.get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			if (close) {
				path.close();
			}
			return path;
		}

		private float dp(float v) {
			return v * getResources().getDisplayMetrics().density;
		}

		/**
		 * Only a finger lift acts, as a tap. Unlike the SDK's map view, this stub cannot be
		 * dragged or pinched to pan or zoom, so only the zoom controls and status updates move or
		 * scale it.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
			float x = event.getX(), y = event.getY(), near = dp(24);
			List<Overlay> overlays = mMap.getOverlays();
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i) instanceof Marker) {
					Marker m = (Marker) overlays.get(i);
					PointF p = toScreen(m.getPosition());
					if (Math.hypot(p.x - x, p.y - dp(8) - y) < near) {
						if (mMap.mMarkerClickListener != null) {
							mMap.mMarkerClickListener.onMarkerClick(m);
						}
						return true;
					}
				}
			}
			MyLocationData d = mMap.getLocationData();
			if (mMap.isMyLocationEnabled() && d != null) {
				PointF p = toScreen(new LatLng(d.latitude, d.longitude));
				if (Math.hypot(p.x - x, p.y - y) < near) {
					if (mMap.mMyLocationClickListener != null) {
						mMap.mMyLocationClickListener.onMyLocationClick();
					}
					return true;
				}
			}
			LatLng point = fromScreen(x, y);
			if (point != null && mMap.mMapClickListener != null) {
				mMap.mMapClickListener.onMapClick(point);
			}
			return true;
		}
	}
}
