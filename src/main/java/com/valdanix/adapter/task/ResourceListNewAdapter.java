/*
 * Lists every resource, unpaged, with a name, a 30-day deduction score, a category, the first
 * photo and the distance from the user. Each notifyDataSetChanged first sorts the whole data list
 * in place with the comparator from the installed listener. setSort installs an ascending distance
 * comparator, and setLatitudeDone stores the user position and then triggers the re-sort.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.entity.task.Resource;
import com.valdanix.personnel_standards.R;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class ResourceListNewAdapter extends CnBaseAdapter<Resource, ViewHolder> {

    public static final int RESOURCE_SORT_TYPE_FIRST = 1;
    private double mLatitude;
    private double mLongitude;
    private SetDataSortListener mListener;

    public ResourceListNewAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        // No paging: every item in the data is shown.
        return getData().size();
    }

    @Override
    public int getLayout() {
        return R.layout.resource_list_item;
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void initData(int i, ViewHolder holder) {
        initUI(holder, i);
    }

    private void initUI(ViewHolder holder, int position) {
        Resource resource = getItem(position);

        if (!StringUtils.isEmpty(resource.name)) {
            holder.tv_address.setText(resource.name);
        } else {
            holder.tv_address.setText("");
        }
        if (!StringUtils.isEmpty(resource.checkScore)) {
            holder.tv_score.setText("累计扣" + resource.checkScore + "'/30天");
        } else {
            // When checkScore is empty, resouceScore is shown instead of a fixed 0.
            holder.tv_score.setText("累计扣" + resource.resouceScore + "'/30天");
        }

        if (!StringUtils.isEmpty(resource.categoryName)) {
            holder.tv_address_type.setText(resource.categoryName);
        } else {
            holder.tv_address_type.setText("");
        }

        // Shows the server image of the first array element's id. An empty array or unparsable
        // JSON falls back to the placeholder.
        if (!StringUtils.isEmpty(resource.photos)) {
            try {
                JSONArray js = new JSONArray(resource.photos);
                if (js.length() > 0) {
                    String photoId = js.getJSONObject(0).optString("id");
                    BitmapUtils.display(holder.iv_resource, RequestUrlConfig.getWebImageUrl(photoId));
                } else {
                    holder.iv_resource.setImageResource(io.rong.imkit.R.drawable.ic_icon_none);
                }
            } catch (JSONException e) {
                holder.iv_resource.setImageResource(io.rong.imkit.R.drawable.ic_icon_none);
            }
        } else {
            holder.iv_resource.setImageResource(io.rong.imkit.R.drawable.ic_icon_none);
        }

        // Recomputed on each bind from the stored user position, which is 0.0, 0.0 until
        // setLatitudeDone is called. The map icon is hidden when the formatted distance is empty.
        double distance = resource.getDistanceByUser(mLatitude, mLongitude);
        String showDistance = StringUtils.formartDistance(distance);
        holder.tv_distance.setText(showDistance);
        holder.iv_map.setVisibility(StringUtils.isEmpty(showDistance) ? View.GONE : View.VISIBLE);
    }

    public void setLatitudeDone(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The sort runs in place on the backing list before the base notify, so row positions
        // follow the sorted order. Without a listener, the data keeps its given order.
        if (mListener != null && getData() != null) {
            Collections.sort(getData(), mListener.sort());
        }
        super.notifyDataSetChanged();
    }

    public interface SetDataSortListener {
        Comparator<Resource> sort();
    }

    public void setListener(SetDataSortListener listener) {
        this.mListener = listener;
    }

    /**
     * Only installs the listener, so the new order appears at the next notifyDataSetChanged. Every
     * type value gets the same distance comparator.
     */
    public void setSort(int type) {
        setListener(new SetDataSortListener() {
            @Override
            public Comparator<Resource> sort() {
                switch (type) {
                    case RESOURCE_SORT_TYPE_FIRST:
                    default:
                        // 按距离升序，距离未知(-1)的排在最后
                        return new Comparator<Resource>() {
                            @Override
                            public int compare(Resource lhs, Resource rhs) {
                                double distance_lhs = lhs.getDistanceByUser(mLatitude, mLongitude);
                                double distance_rhs = rhs
                                        .getDistanceByUser(mLatitude, mLongitude);
                                // Comparing -1 (unknown) with 300 gives 1, so the unknown resource
                                // goes after; 100 with 300 gives -1; equal distances give 0.
                                return distance_lhs == distance_rhs ? 0
                                        : distance_lhs == -1 ? 1
                                        : distance_rhs == -1 ? -1
                                        : distance_lhs > distance_rhs ? 1 : -1;
                            }
                        };
                }
            }
        });
    }
}
