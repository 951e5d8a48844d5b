/*
 * Shows problem-report records as list rows with a thumbnail, description, resource name and
 * confirm time. addAll fills the backing list, and getView inflates or reuses a row, binds it and
 * tags its clickable views with the row position. One shared click listener reads that tag and
 * dispatches by view id: photo clicks go to whichever callback is set, edit and confirm clicks go
 * to the operation callback, and delete clicks open a confirm dialog. Confirming the dialog
 * removes the record's photo rows from the database, then the record, then the list entry. The
 * display style decides whether photos load from local files or from server URLs built from photo
 * ids.
 */
package com.valdanix.adapter.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.entity.task.PhotoLocalData;
import com.valdanix.entity.task.ReportProblemPhotoUpload;
import com.valdanix.entity.task.ReportProblemUpload;

import io.rong.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ReportProblemAdapter extends BaseAdapter {

    /**
     * 本地记录
     */
    public static final int Show_Style_Wthb_Local_Record = 1;
    /**
     * 服务器记录
     */
    public static final int Show_Style_Wthb_Service_Record = 2;
    /**
     * Database handle taken from the application at construction; only the delete path uses it.
     */
    private DbManager mDbUtils;
    private LayoutInflater mInflater;
    /**
     * Backing rows; replaced or appended by addAll and shrunk by the delete dialog.
     */
    private List<ReportProblemUpload> points = new ArrayList<ReportProblemUpload>();
    private Context context;
    private OnItemOperationCallBack mOnItemOperationCallBack;
    /**
     * Set only by the first constructor. The second leaves it 0, which matches neither style
     * constant, so those rows load server images and hide delete, confirm and edit.
     */
    private int mCurrentStyle;
    /**
     * Set only by the second constructor, so at most one of this and mOnItemOperationCallBack is
     * non-null for an adapter.
     */
    private ShowImageCallBack callback;

    /**
     * For lists whose rows can be edited, confirmed, deleted and opened as images, depending on
     * style.
     */
    public ReportProblemAdapter(Context context, int style, OnItemOperationCallBack callback) {
        mInflater = LayoutInflater.from(context);
        mDbUtils = MyApplication.mDbManager;
        this.context = context;
        this.mCurrentStyle = style;
        mOnItemOperationCallBack = callback;
    }

    /**
     * For lists whose rows are only viewed, where a photo click just passes the image list on.
     */
    public ReportProblemAdapter(Context context, ShowImageCallBack callback) {
        mInflater = LayoutInflater.from(context);
        mDbUtils = MyApplication.mDbManager;
        this.context = context;

        this.callback = callback;
    }

    public void addAll(List<ReportProblemUpload> data) {
        addAll(data, false);
    }

    /**
     * isAdd false clears first: with 3 rows, passing 2 items and false leaves 2 rows, and passing
     * true leaves 5. Null data with false empties the list, and the view is still notified.
     */
    public void addAll(List<ReportProblemUpload> data, boolean isAdd) {
        if (!isAdd) {
            points.clear();
        }
        if (data != null) {
            points.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return points.size();
    }

    public ReportProblemUpload getItem(int position) {
        return points.get(position);
    }

    /**
     * The id is the position, not the record id, so ids shift after a delete.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row keeps its holder in the view tag, so the lookups and visibility setup
        // below run once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(com.valdanix.personnel_standards.R.layout.point_list_item, parent, false);


            // 照片
            viewHolder.iv_point_img = (ImageView) convertView.findViewById(com.valdanix.personnel_standards.R.id.iv_point_img);
            // 删除
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            // 考核资源名称
            viewHolder.tv_resource_name = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_resource_name);
            // 确认时间
            viewHolder.tv_confirm_time = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_confirm_time);
            // 录像备注
            viewHolder.tv_momo = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_momo);
            // 扣分
            viewHolder.tv_score = (TextView) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_score);
            // 整改单台
            viewHolder.iv_zgd = (View) convertView.findViewById(com.valdanix.personnel_standards.R.id.iv_zgd);
            // 编辑
            viewHolder.tv_update = (View) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_update);

            viewHolder.rl_operation_prompt = (View) convertView.findViewById(com.valdanix.personnel_standards.R.id.rl_operation_prompt);
            // 确认
            viewHolder.tv_confirm = (View) convertView.findViewById(com.valdanix.personnel_standards.R.id.tv_confirm);

            // 隐藏扣分和整改单图标
            viewHolder.tv_score.setVisibility(View.INVISIBLE);
            viewHolder.iv_zgd.setVisibility(View.GONE);

            // 从服务器加载来的记录，隐藏删除、确认单台、编辑图标
            viewHolder.iv_delete.setVisibility(mCurrentStyle == Show_Style_Wthb_Local_Record ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tv_confirm.setVisibility(mCurrentStyle == Show_Style_Wthb_Local_Record ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tv_update.setVisibility(mCurrentStyle == Show_Style_Wthb_Local_Record ? View.VISIBLE : View.INVISIBLE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReportProblemUpload point = getItem(position);

        viewHolder.tv_momo.setText(point.description);
        viewHolder.tv_resource_name.setText(point.resourceName);

        // A row whose photos string is non-null but parses to an empty list gets no image, a tag of
        // -1 and no listener, like a row without photos. Clicking it then does nothing.
        if (point.photos != null) {

            // The photos JSON is parsed again on every bind; the TypeToken gives Gson the element
            // type of the list.
            List<PhotoLocalData> photos = new Gson().fromJson(point.photos, new TypeToken<ArrayList<PhotoLocalData>>() {
            }.getType());

            if (photos != null && photos.size() > 0) {

                // Local records show the first photo as a file URI from its local path, and server
                // records build a web URL from its id.
                if (mCurrentStyle == Show_Style_Wthb_Local_Record) {
                    BitmapUtils.display(viewHolder.iv_point_img, Uri.fromFile(new File(photos.get(0).localPath)).toString(), BitmapUtils.optionsCenterCrop);
                }
                else {
                    BitmapUtils.display(viewHolder.iv_point_img, RequestUrlConfig.getWebImageUrl(photos.get(0).id), BitmapUtils.optionsCenterCrop);
                }
                // onClick reads this position to find the record. The -1 used in the other
                // branches makes onClick ignore the click.
                viewHolder.iv_point_img.setTag(position);
                viewHolder.iv_point_img.setOnClickListener(mOnClickListener);

            }
            else {
                viewHolder.iv_point_img.setImageDrawable(null);
                viewHolder.iv_point_img.setTag(-1);
                viewHolder.iv_point_img.setOnClickListener(null);
            }
		}
		else {
			viewHolder.iv_point_img.setImageDrawable(null);
			viewHolder.iv_point_img.setTag(-1);
			viewHolder.iv_point_img.setOnClickListener(null);
		}
        // The record time is in milliseconds and is formatted with the year-to-seconds pattern.
        viewHolder.tv_confirm_time.setText(DateUtils.formatTimeByMillisecond(point.time, DateUtils.dateFormatYMDHMS));
        // Tags are rebound on every bind because a recycled row still carries the position it was
        // bound to before.
        viewHolder.tv_confirm.setTag(position);
        viewHolder.tv_confirm.setOnClickListener(mOnClickListener);

        viewHolder.rl_operation_prompt.setTag(position);
        viewHolder.rl_operation_prompt.setOnClickListener(mOnClickListener);

        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(mOnClickListener);

        viewHolder.tv_update.setTag(position);
        viewHolder.tv_update.setOnClickListener(mOnClickListener);

        return convertView;
    }

    private class ViewHolder {
        // 照片
        public ImageView iv_point_img;
        // 删除
        public ImageView iv_delete;
        // 考核资源名称
        public TextView tv_resource_name;
        // 确认时间
        public TextView tv_confirm_time;
        // 扣分
        public TextView tv_score;
        // 整改单台
        public View iv_zgd;
        // 录像备注
        public TextView tv_momo;
        // 编辑
        public View tv_update;

        public View rl_operation_prompt;
        // 确认
        public View tv_confirm;
    }

    /**
     * Shared by every clickable row view. It needs each one tagged with an Integer position, and
     * it skips negative tags.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            if (position >= 0) {
                switch (view.getId()) {
                    case com.valdanix.personnel_standards.R.id.iv_point_img:
                        // Builds the image list from all of the record's photos: local paths for
                        // local records and server ids otherwise. The same list is passed to
                        // whichever callback is set.
                        if (callback != null || mOnItemOperationCallBack != null) {
                            List<String> imgs = new ArrayList<String>();
                            ReportProblemUpload risk = getItem(position);
                            Gson gson = new Gson();
                            List<PhotoLocalData> items = gson.fromJson(risk.photos,
                                    new TypeToken<ArrayList<PhotoLocalData>>() {
                                    }.getType());
                            if (items != null && items.size() > 0) {
                                for (PhotoLocalData item : items) {
                                    if (mCurrentStyle == Show_Style_Wthb_Local_Record) {
                                        imgs.add(item.localPath);
                                    }
                                    else {
                                        imgs.add(item.id);
                                    }
                                }
                            }

                            if (callback != null) {
                                callback.showImages(imgs);
                            }

                            if (mOnItemOperationCallBack != null) {
                                mOnItemOperationCallBack.showImages(imgs);
                            }

                        }
                        break;

                    case com.valdanix.personnel_standards.R.id.tv_update:
                        if (mOnItemOperationCallBack != null) {
                            mOnItemOperationCallBack.update(position);
                        }
                        break;
                    // Deletion stays inside the adapter and is not reported to any callback.
                    case R.id.iv_delete:
                        showDeleteDialog(position);
                        break;

                    case com.valdanix.personnel_standards.R.id.tv_confirm:
                        if (mOnItemOperationCallBack != null) {
                            mOnItemOperationCallBack.confirmRecord(position);
                        }

                        break;
                }

            }

        }
    };

    /**
     * The position is captured when the dialog opens and used as an index into points when it is
     * confirmed. Photo rows are deleted first. If deleting the record throws, the exception is
     * printed and the row stays in the list, while the photo rows stay deleted.
     */
    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(context).setTitle("注意").setMessage("是否删除该条问题记录?").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            deleteImageByProblemId(points.get(position).id);
                            mDbUtils.delete(points.get(position));
                            points.remove(position);
                            notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 根据问题id删除该问题相关图片
     */
    private void deleteImageByProblemId(String problemId) {
        try {
            mDbUtils.delete(ReportProblemPhotoUpload.class, WhereBuilder.b("reportProblemId", "=", problemId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives local file paths for local records, or server photo ids otherwise.
     */
    public interface ShowImageCallBack {
        public void showImages(List<String> path);
    }

    /**
     * update and confirmRecord receive a row position, not a record id; the receiver maps it with
     * getItem.
     */
    public interface OnItemOperationCallBack {
        public void confirmPosition(int position);

        public void update(int position);

        public void confirmRecord(int position);

        public void showImages(List<String> path);

    }
}
