/*
 * Binds review records (PJModel) into RecyclerView rows inflated from item_pj, showing reviewer
 * name, avatar, time, star rating, an optional delivery score, the review comment, the reviewed
 * goods and an optional merchant reply. The caller fills the data with setList before the
 * RecyclerView asks for rows, and getItemCount reports zero while the list is null. Every bind
 * sets each optional section to shown or hidden, because a recycled holder keeps the visibility
 * left by the row it showed last. A row tap is passed, with the bound position, to the
 * InterFaces.OnItemClickListener given to setOnItemClickListener.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.PJModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class RecyclePJListAdapter extends RecyclerView.Adapter<RecyclePJListAdapter.ViewHolder> {
    private List<PJModel> list;
    public List<PJModel> getList() {
        return list;
    }
    public void setList(List<PJModel> list) {
        this.list = list;
    }
    public Context mContext;
    InterFaces.OnItemClickListener mOnItemClickListener;
    private ImageLoader imageLoader;
    /**
     * Overwritten by every onBindViewHolder call, so after binding it holds the last row bound,
     * not the row that was tapped.
     */
    private PJModel model;

    /**
     * Takes the ImageLoader singleton once so each bind reuses it; the context is kept in the
     * public mContext field.
     */
    public RecyclePJListAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
    }
    @Override
    public RecyclePJListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params of item_pj apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pj, parent, false);
        return new RecyclePJListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder,final int position) {

        // The list must be set by now; RecyclerView only asks for positions below getItemCount, so
        // a null list gives no binds.
        model = list.get(position);
        holder.tv_text76.setText(SHTApp.getForeign("店铺回复:"));
        holder.time1.setText(model.getAdd_time_hi());
        holder.name.setText(model.getNickname());
        // The avatar loads asynchronously with the head-image display options from SHTApp.
        imageLoader.displayImage(model.getAvatar(),holder.img, SHTApp.options_cacheOnDisc_HeadImg);
        // The delivery score label appears only for a score above zero; for example 4.5 gives the
        // localized prefix, then Utils.doubleTrans(4.5), then the localized suffix, while 0 hides
        // the label.
        if (model.getDeliver_score()>0){
            // Visibility is changed only when it differs from the target; both branches are needed
            // so a reused holder never keeps the previous row's state.
            if (holder.pscount.getVisibility()!=View.VISIBLE){
                holder.pscount.setVisibility(View.VISIBLE);
            }
            holder.pscount.setText(SHTApp.getForeign("配送")+ Utils.doubleTrans(model.getDeliver_score()) +SHTApp.getForeign("星"));
        }else {
            if (holder.pscount.getVisibility()!=View.GONE){
                holder.pscount.setVisibility(View.GONE);
            }
        }
        holder.room_ratingbar.setRating(model.getScore());
        // TextUtils.isEmpty treats both null and "" as no comment, so reply1 is hidden in either
        // case.
        if (TextUtils.isEmpty(model.getComment())){
            if (holder.reply1.getVisibility()!=View.GONE){
                holder.reply1.setVisibility(View.GONE);
            }
        }else {
            if (holder.reply1.getVisibility()!=View.VISIBLE){
                holder.reply1.setVisibility(View.VISIBLE);
            }
            holder.reply1.setText(model.getComment());
        }
        List<String> goods=model.getGoods();
        // A null or empty goods list hides the block; otherwise each name is followed by one
        // space, so ["A", "B"] is shown as "A B ".
        if (goods==null||goods.size()==0){
            if (holder.li_zan.getVisibility()!=View.GONE){
                holder.li_zan.setVisibility(View.GONE);
            }
        }else {
            if (holder.li_zan.getVisibility()!=View.VISIBLE){
                holder.li_zan.setVisibility(View.VISIBLE);
            }
            StringBuilder sb=new StringBuilder();
            for (String s:goods){
                sb.append(s).append(" ");
            }
            holder.te_zan.setText(sb.toString());
        }

        // The merchant reply text drives both reply2 and its container re_reply; time2 is only
        // rewritten when a reply exists, since it sits inside the hidden container otherwise.
        if (TextUtils.isEmpty(model.getMerchant_reply_content())){
            if (holder.reply2.getVisibility()!=View.GONE){
                holder.reply2.setVisibility(View.GONE);
            }
            if (holder.re_reply.getVisibility()!=View.GONE){
                holder.re_reply.setVisibility(View.GONE);
            }
        }else {
            if (holder.reply2.getVisibility()!=View.VISIBLE){
                holder.reply2.setVisibility(View.VISIBLE);
            }
            if (holder.re_reply.getVisibility()!=View.VISIBLE){
                holder.re_reply.setVisibility(View.VISIBLE);
            }
            holder.reply2.setText(model.getMerchant_reply_content());
            // The reply time is in seconds and is turned into milliseconds before formatting; the
            // long literal makes the product long, so 2,000,000,000 seconds becomes
            // 2,000,000,000,000 instead of wrapping in int arithmetic.
            holder.time2.setText(Utils.changeToTimeYMDHm(model.getMerchant_reply_time()*1000L));
        }
        // A new listener is set on each bind and captures this bind's position;
        // mOnItemClickListener is read at tap time, so a listener set after binding still receives
        // clicks.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }
    public void setOnItemClickListener(InterFaces.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return list==null?0:list.size();
    }
    /**
     * Looks up every row view once when the holder is created, so binding only sets values; root
     * is the whole row and takes the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public TextView time1,te_zan,name,reply1,reply2,time2,pscount,tv_text76;
        public ImageView img;
        public RatingBar room_ratingbar;
        public RelativeLayout re_reply;
        public LinearLayout li_zan;
        public ViewHolder(View v) {
            super(v);
            tv_text76=(TextView)v. findViewById(R.id.tv_text76);
            name = (TextView)v.findViewById(R.id.name);
            img=(ImageView)v.findViewById(R.id.img);
            time1=(TextView)v.findViewById(R.id.time1);
            time2=(TextView)v.findViewById(R.id.time2);
            te_zan=(TextView) v.findViewById(R.id.te_zan);
            name=(TextView)v.findViewById(R.id.name);
            reply1=(TextView)v.findViewById(R.id.reply1);
            reply2=(TextView)v.findViewById(R.id.reply2);
            re_reply=(RelativeLayout)v.findViewById(R.id.re_reply);
            room_ratingbar=(RatingBar)v.findViewById(R.id.room_ratingbar);
            li_zan=(LinearLayout)v.findViewById(R.id.li_zan);
            pscount=(TextView)v.findViewById(R.id.pscount);
            root = v;
        }
    }
}
