/*
 * Binds a list of NewestModel topic posts into rows of the topic_newest layout. Each row shows the
 * author, a "#title#content" body with a colored title, reply and like counts, the time, the like
 * state, an avatar, and either one sized image or a grid of images. Content, message and author
 * taps open other screens through Intents. Like and delete taps only stamp the model with an
 * action, tag and position, then post it on the default EventBus for a subscriber to handle. The
 * intenttag given at construction turns on the delete icon, the clickable title span and the
 * five-line ellipsis; setTag resets it to -1. NewestGridAdapter renders the multi-image case.
 */
package com.example.zhijing.app.fragment.details.fragmetn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.CommunityDetilActivity;
import com.example.zhijing.app.fragment.details.PersonalActivity;
import com.example.zhijing.app.fragment.details.TopicDetailActivity;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.weight.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import photoselect.donkingliang.imageselector.PreviewActivity;
import photoselect.donkingliang.imageselector.entry.Image;

public class NewestAdapter extends RecycleBaseAdapter {

    private Context context;

    private DisplayImageOptions options;

    private Imageloader mImageloader;

    /**
     * Overwritten on every bind with the model at the bound position. Click listeners instead read
     * _data by their captured position or a view tag.
     */
    private NewestModel newestModel;

    private SpannableStringBuilder span;

    private int sideposition;

    /**
     * Set to true whenever a content, message or author tap starts another activity. This class
     * only writes it, so readers live outside the adapter.
     */
    public boolean isrefresh;//进入社区评论刷新

    /**
     * Copied into a liked model's tag when intenttag is -1, so the EventBus subscriber can tell
     * which list the like came from.
     */
    private int tag=-1;//判断由哪fragment处理信息

    private int maxLine = 5;

    /**
     * Any value other than -1 enables the clickable title, the link movement method and the
     * ellipsis step. Only 1 also shows the delete icon.
     */
    private int intenttag=-1;//判断是否有跳转Activity

    public void setTag(int tag) {
        this.tag = tag;
        this.intenttag=-1;
    }

    /**
     * Created lazily on the first bind with intenttag != -1. It maps a row position to the span
     * shown there, so the posted ellipsis step can fetch that span through the TextView's tag.
     */
    private HashMap<Integer,Object> hashMap=null;

    public NewestAdapter(Context context,int tag,int intenttag){
        this.context=context;
        this.tag=tag;
        this.intenttag=intenttag;
        mImageloader = Imageloader.getInstance(context);
        // Failed and in-progress loads both show the dynamicdefault drawable. Images are cached in
        // memory and on disk and decoded as RGB_565, which uses half the bytes per pixel of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnFail(context.getResources().getDrawable(R.drawable.dynamicdefault))
                .showImageOnLoading(context.getResources().getDrawable(R.drawable.dynamicdefault)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Returns the base class's live backing list itself, not a copy.
     */
    public ArrayList data(){
        return _data;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater(parent.getContext()).inflate(R.layout.topic_newest, null);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
        return new ViewHolder(viewType, view);
    }

    @Override
    protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, final int position) {
        super.onBindItemViewHolder(holder, position);
        sideposition=position;
        final ViewHolder vh=(ViewHolder)holder;
        // Rows are assumed to hold NewestModel; any other element type fails here with a
        // ClassCastException.
        newestModel= (NewestModel) _data.get(position);
        /*删除话题*/
        if (intenttag==1){
            vh.topic_delete.setVisibility(View.VISIBLE);
        }else{
            vh.topic_delete.setVisibility(View.GONE);
        }
        /*置顶话题*/
        if (newestModel.getTop()==1){
            vh.set_as_top.setVisibility(View.VISIBLE);
        }else{
            vh.set_as_top.setVisibility(View.GONE);
        }
        /*加精话题*/
        if (newestModel.getElite()==1){
            vh.choiceness.setVisibility(View.VISIBLE);
        }else{
            vh.choiceness.setVisibility(View.GONE);
        }
        if (newestModel != null) {
            vh.topic_promulgator.setText(newestModel.getRealname());
            // The '#' around the title is what span() searches for to find where the colored title
            // ends.
            String content="#"+newestModel.getTitle()+"#"+newestModel.getContent();
            span=span(context,content,position);
            vh.topic_content.setText(span);
            // The position stored here lets the posted runnable look up the span for whichever row
            // the view is bound to when it runs.
            vh.topic_content.setTag(position);
            vh.topic_content.setMaxLines(maxLine);
            if (intenttag!=-1) {
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                hashMap.put(position,span);
                vh.topic_content.setMovementMethod(LinkMovementMethod.getInstance());
                // Posted so that it runs after the TextView has laid out the new text, when
                // getLineCount and getLayout reflect it.
                vh.topic_content.post(new Runnable() {
                    @Override
                    public void run() {
                        // getLineEnd(maxLine - 1) is the character offset just past the fifth
                        // visible line. The step only acts when the text needs more than five
                        // lines.
                        if (vh.topic_content.getLineCount() > 5) {
                            Layout layout = vh.topic_content.getLayout();
                            int lineEnd = layout.getLineEnd(maxLine - 1);
                            SpannableStringBuilder spanna = (SpannableStringBuilder) hashMap.get((int) vh.topic_content.getTag());
                            if (spanna!=null&&lineEnd < spanna.length()) {
                                // Replaces the last character of line five with "...". For
                                // example, if line five ends at offset 120 of a 300-character
                                // span, character 119 becomes "..."; the remaining text stays in
                                // the span but is hidden by setMaxLines.
                                spanna.replace(lineEnd - 1, lineEnd, "...");
                                vh.topic_content.setText(spanna);
                            }
                        }
                    }
                });
            }
            vh.topic_message.setText(newestModel.getReplynum());
            vh.topic_praise.setText(newestModel.getLikenum());
            vh.topic_time.setText(newestModel.getCreated_at());
            vh.topic_praise.setSelected(newestModel.getIsLike());
            // The avatar goes through the project's own Imageloader, while post pictures use
            // Universal Image Loader with the shared options.
            mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + newestModel.getHeadPic(), vh.topic_circleimage);
            /*图片的处理*/
            if (newestModel.getPic()!=null&&newestModel.getPic().size()>0){
                /*多张图片*/
                if (newestModel.getPic().size()>1){
                    // With two or more pictures the grid is shown and the single image hidden. A
                    // new NewestGridAdapter is built on each bind, so the grid always matches this
                    // row's list.
                    vh.topic_image_linear.setVisibility(View.VISIBLE);
                    vh.topic_gridView.setVisibility(View.VISIBLE);
                    vh.topic_imgage.setVisibility(View.GONE);
                    vh.topic_gridView.setAdapter(new NewestGridAdapter(context,newestModel.getPic(),options));
                }else if (newestModel.getPic().size()==1){
                    // A lone picture with a blank path hides the whole image container instead of
                    // showing an empty image.
                    if (StringUtils.notBlank(newestModel.getPic().get(0))) {
                        vh.topic_image_linear.setVisibility(View.VISIBLE);
                        vh.topic_imgage.setVisibility(View.VISIBLE);
                        vh.topic_gridView.setVisibility(View.GONE);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            /*设置图片比例（大图，长图）*/
                                ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + newestModel.getPic().get(0), vh.topic_imgage, options);
                                // Image type 1 gets a wide 4:3 box; any other type gets a tall
                                // box. On a 1080 px screen, type 1 is 669 x 501 (1080 * 0.62, then
                                // * 0.75) and the other is 507 x 674 (1080 * 0.47, then * 1.33).
                                if (newestModel.getImageType()==1){
                                    ViewGroup.LayoutParams wParams = vh.topic_imgage.getLayoutParams();
                                    wParams.width= (int) (((Activity)context).getWindowManager().getDefaultDisplay().getWidth()*0.62);
                                    wParams.height= (int) (wParams.width*0.75);
                                }else{
                                    ViewGroup.LayoutParams hParams = vh.topic_imgage.getLayoutParams();
                                    hParams.width= (int) (((Activity)context).getWindowManager().getDefaultDisplay().getWidth()*0.47);
                                    hParams.height= (int) (hParams.width* 1.33);
                                }
                            }
                        });
                        vh.topic_imgage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The model is re-read by position at tap time. If its path has
                                // since become blank, the preview opens with an empty list.
                                ArrayList<Image> image=new ArrayList();
                                if (StringUtils.notBlank(((NewestModel) _data.get(position)).getPic().get(0))){
                                    Image imagemodel=new Image(((NewestModel) _data.get(position)).getPic().get(0),0,"");
                                    image.add(imagemodel);
                                }
                                PreviewActivity.openActivity(((Activity)context),image,image,false,9,position,0);
                            }
                        });
                    }else{
                        vh.topic_image_linear.setVisibility(View.GONE);
                    }
                }
            }else{
                vh.topic_image_linear.setVisibility(View.GONE);
            }
            // Content and message taps both open TopicDetailActivity with the same model and
            // differ only in the "tag" extra, 1 or 2.
            vh.topic_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isrefresh=true;
                    Intent intent=new Intent(context,TopicDetailActivity.class);
                    intent.putExtra("model",(NewestModel) _data.get(position));
                    intent.putExtra("tag",1);
                    context.startActivity(intent);
                }
            });
            vh.topic_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isrefresh=true;
                    Intent intent=new Intent(context,TopicDetailActivity.class);
                    intent.putExtra("model",(NewestModel) _data.get(position));
                    intent.putExtra("tag",2);
                    context.startActivity(intent);
                }
            });
            vh.personal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isrefresh=true;
                    Intent inten = new Intent(context, PersonalActivity.class);
                    inten.putExtra("targetId", ((NewestModel) _data.get(position)).getUserId());
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a PersonalActivity already at the top of the
                    // task instead of stacking a second one.
                    inten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(inten);
                    // After starting the screen, the hosting context is also removed from the
                    // default EventBus.
                    EventBus.getDefault().unregister(context);
                }
            });
            vh.topic_praise.setTag(position);
            vh.topic_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the view tag set just above on each bind, so it follows
                    // the row the view currently shows.
                    int index= (int) vh.topic_praise.getTag();
                    // A like is sent only for a post not yet liked; tapping an already-liked post
                    // does nothing.
                    if (!((NewestModel) _data.get(index)).getIsLike()) {
                        // Inside a list with navigation enabled, the like is tagged 2 so the
                        // subscriber also refreshes the feed.
                        if (intenttag!=-1){
                            ((NewestModel) _data.get(index)).setTag(2);//用于处理赞(社区详情，赞需要刷新动态)
                        }else {
                            ((NewestModel) _data.get(index)).setTag(tag);
                        }
                        ((NewestModel) _data.get(index)).setAction(1);
                        ((NewestModel) _data.get(index)).setPosition(index);
                        // The model is posted before setIsLike, so subscribers see isLike still
                        // false and action 1. It is marked liked locally right after.
                        EventBus.getDefault().post((NewestModel) _data.get(index));
                        ((NewestModel) _data.get(index)).setIsLike(String.valueOf(true));
                    }
                }
            });
            // Delete only posts the model with action 2; removing it from the list is left to the
            // EventBus subscriber.
            vh.topic_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NewestModel) _data.get(position)).setAction(2);
                    EventBus.getDefault().post((NewestModel) _data.get(position));
                }
            });
        }
    }

    /**
     * Colors the title from 0 through the closing '#'. The search starts just after the opening
     * '#'.
     */
    public SpannableStringBuilder span(Context context,String content,int position){
        // For "#abc#hello", indexOf("#", 1) is 4, so index is 5 and characters 0-4, "#abc#", are
        // colored. An empty title, "##hello", gives index 2.
        int index=content.indexOf("#",1)+1;
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.topic_color)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span is added only when intenttag != -1, the same case in which onBind
        // sets LinkMovementMethod, without which span taps would not be dispatched.
        if (intenttag!=-1) {
            spannable.setSpan(new Textclick(context, position), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Looks up every row view once per inflated row, so binds avoid repeated findViewById calls.
     */
    public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {

        private CircleImageView topic_circleimage;

        private TextView topic_promulgator;

        private TextView topic_time;

        private TextView topic_content;

        private TextView topic_message;

        private TextView topic_praise;

        private ImageView topic_imgage;

        private ImageView topic_delete;

        private GridView topic_gridView;

        private RelativeLayout personal;

        private TextView set_as_top;

        private TextView choiceness;

        private LinearLayout topic_image_linear;

        public ViewHolder(int viewType, View view) {
            super(viewType, view);
            topic_circleimage= (CircleImageView) view.findViewById(R.id.topic_circleimage);
            topic_promulgator= (TextView) view.findViewById(R.id.topic_promulgator);
            topic_time= (TextView) view.findViewById(R.id.topic_time);
            topic_content= (TextView) view.findViewById(R.id.topic_content);
            topic_message= (TextView) view.findViewById(R.id.topic_message);
            topic_praise= (TextView) view.findViewById(R.id.topic_praise);
            topic_imgage= (ImageView) view.findViewById(R.id.topic_imgage);
            topic_delete= (ImageView) view.findViewById(R.id.topic_delete);
            topic_gridView= (GridView) view.findViewById(R.id.topic_gridView);
            personal= (RelativeLayout) view.findViewById(R.id.personal);
            set_as_top= (TextView) view.findViewById(R.id.set_as_top);
            choiceness= (TextView) view.findViewById(R.id.choiceness);
            topic_image_linear= (LinearLayout) view.findViewById(R.id.topic_image_linear);

        }
    }

    /**
     * Captures the row position when the span is built. A tap opens CommunityDetilActivity with
     * that row's topic id and title.
     */
    public class Textclick extends ClickableSpan {
        private Context context;

        private int position;

        public Textclick(Context context,int position){
            this.context=context;
            this.position=position;
        }
        @Override
        public void onClick(View widget) {
            if ((NewestModel) _data.get(position)!=null){
                Intent intent=new Intent(context,CommunityDetilActivity.class);
                intent.putExtra("topic_id",((NewestModel) _data.get(position)).getTopicId());
                intent.putExtra("topics_title",((NewestModel) _data.get(position)).getTitle());
                context.startActivity(intent);
            }
        }
        /**
         * Keeps the clickable title in topic_color and drops the default link underline, so it
         * matches the non-clickable colored span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.topic_color));
            ds.setUnderlineText(false);
        }
    }
}
