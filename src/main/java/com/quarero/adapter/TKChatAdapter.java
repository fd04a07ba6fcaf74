/*
 * Renders a live-classroom chat list in a RecyclerView. The adapter keeps its own copy of ChatData
 * items, filled from the constructor argument and later replaced from TkLiveSession.chatList by
 * notifyChanged. getItemViewType picks a row kind from message fields and the user's grouping
 * state. onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it, sending
 * text rows through setTranslation. setTranslation builds emoji spans with getFace or getFace2 and
 * wires the copy and translate taps. The isTKUi and isVLiveType flags change both the row choice
 * and the styling, and they apply only to rows bound after they are set.
 */
package com.quarero.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.Constant;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.bumptech.glide.Glide;
import com.zalnotra.R;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.ChatUserBean;
import com.zalnotra.entity.RewardTilte;
import com.zalnotra.plusfunction.TkStatisticsManager;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.HttpTextView;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.Translate;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.view.MyIm;
import com.zalnotra.utils.StartGroupingDataUtil;
import com.rennelix.utils.TKUserUtil;
import com.zalnotra.viewutils.JoinBlackListViewUtils;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TKChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ChatData> chatlist;
    /**
     * The six row kinds that getItemViewType returns and onCreateViewHolder switches on.
     * onBindViewHolder compares against the literal 4, which is CHAT_BG_GROUP, so renumbering
     * these values means changing that literal too.
     */
    private final int CHAT_BG_NORMAL = 0;
    private final int CHAT_BG_IMAGE = 1;
    private final int CHAT_BG_REDPACKET = 2;
    private final int CHAT_VLIVE_TYPE = 3;// 现场直播类型的
    private final int CHAT_BG_GROUP = 4;
    private final int CHAT_BG_EMPTY = 5;
    /**
     * Read only while binding a NormalHolder in a customized build with room type 0. There it
     * chooses between the left/right bubble layout and the plain shared background.
     */
    private boolean isTKUi;

    /**
     * When true, plain text messages become CHAT_VLIVE_TYPE rows instead of CHAT_BG_NORMAL. Image
     * rows get the dark restyle, and setTranslation takes its indented-span path. Rows already on
     * screen change only when they are rebound, for example after notifyChanged.
     */
    private boolean isVLiveType;

    public void setTKUi(boolean isTKUi) {
        this.isTKUi = isTKUi;
    }

    public void setVLiveType(boolean vLiveType) {
        isVLiveType = vLiveType;
    }

    /**
     * The field has no initializer, so it is null here and a new list is created. The adapter
     * copies the references from statuses into its own list, so later adds or removes on the
     * caller's list are not seen until notifyChanged. A null statuses throws at addAll. The
     * blacklist popup singleton is set up with this context and RecyclerView, and the name-tap
     * handler in onBindViewHolder uses it later.
     */
    public TKChatAdapter(ArrayList<ChatData> statuses, Context mContext, RecyclerView recyclerView) {
        // 初始化
        if (chatlist == null) {
            chatlist = new ArrayList<ChatData>();
        } else {
            chatlist.clear();
        }
        chatlist.addAll(statuses);
        this.context = mContext;
        JoinBlackListViewUtils.getInstance().initPop(mContext, recyclerView);
    }

    /**
     * Replaces the whole copy with the current TkLiveSession.chatList and redraws every row. There
     * are no per-item change notices.
     */
    public void notifyChanged() {
        if (chatlist == null) {
            chatlist = new ArrayList<>();
        } else {
            chatlist.clear();
        }
        // The source is the static session list, not the list given to the constructor, so the
        // first call drops the constructor contents. Because it is a copy, changes to
        // TkLiveSession.chatList made after this call appear only on the next call.
        chatlist.addAll(TkLiveSession.chatList);
        notifyDataSetChanged();
    }

    /**
     * The row count is the size of the adapter's own copy. Rows hidden by grouping still count,
     * because they are drawn as zero-height placeholders rather than removed.
     */
    @Override
    public int getItemCount() {
        return chatlist.size();
    }

    /**
     * Views for the tk_layout_chat_list_item row used by CHAT_BG_NORMAL. Binding checks tv_role
     * for null before using it, so the layout may lack some of these ids.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_msg;
        LinearLayout ll_content;
        HttpTextView txt_ch_msg;
        TextView txt_eng_msg;
        TextView tv_name;
        TextView txt_ts;
        ImageView img_translation;
        View view;
        TextView tv_role;
        LinearLayout lin_normal;
        TextView tv_chat_private;
        LinearLayout ll_rewardtitle;
        ImageView icon_reward;
        TextView txt_reward_title;
        ImageView report;

        public NormalHolder(View v) {
            super(v);
            lin_normal = v.findViewById(R.id.lin_normal);
            tv_name = v.findViewById(R.id.txt_msg_nickname);
            txt_ch_msg = v.findViewById(R.id.txt_ch_msg);
            img_translation = v.findViewById(R.id.img_translation);
            txt_eng_msg = v.findViewById(R.id.txt_eng_msg);
            view = v.findViewById(R.id.view);
            tv_role = v.findViewById(R.id.tv_role);
            tv_chat_private = v.findViewById(R.id.tv_chat_private);
            ll_msg = v.findViewById(R.id.ll_msg);
            ll_content = v.findViewById(R.id.ll_content);
            ll_rewardtitle = v.findViewById(R.id.ll_rewardtitle);
            icon_reward = v.findViewById(R.id.icon_reward);
            txt_reward_title = v.findViewById(R.id.txt_reward_title);
            report = v.findViewById(R.id.report);
        }
    }

    /**
     * Views for image rows: sender name, role tag, private-chat tag, trophy row and the image
     * itself.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_img_chat_container;
        ImageView iv_chat;
        TextView tv_name;
        TextView tv_role;
        TextView tv_chat_private;
        LinearLayout ll_rewardtitle;
        ImageView icon_reward;
        TextView txt_reward_title;

        public ImageHolder(View v) {
            super(v);
            ll_img_chat_container = v.findViewById(R.id.ll_img_chat_container);
            iv_chat = v.findViewById(R.id.iv_chat);
            tv_name = v.findViewById(R.id.txt_msg_nickname);
            tv_role = v.findViewById(R.id.tv_role);
            tv_chat_private = v.findViewById(R.id.tv_chat_private);
            ll_rewardtitle = v.findViewById(R.id.ll_rewardtitle);
            icon_reward = v.findViewById(R.id.icon_reward);
            txt_reward_title = v.findViewById(R.id.txt_reward_title);
        }
    }

    /**
     * Group-label rows show only the message text, and they are the one kind that binds without a
     * user.
     */
    class GroupHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;

        public GroupHolder(View view) {
            super(view);
            tvGroup = view.findViewById(R.id.tv_group);
        }
    }

    /**
     * v_redpaket is a marker whose visibility reflects the packet's state. Its tag holds the
     * packet id, so a callback can check that the recycled view still belongs to the same packet.
     */
    class RedpacketHolder extends RecyclerView.ViewHolder {
        TextView txt_msg_nickname;
        TextView tv_role;
        TextView tv_redpaket;
        ImageView iv_redpacket;
        View v_redpaket;

        public RedpacketHolder(View v) {
            super(v);
            tv_role = v.findViewById(R.id.tv_role);
            tv_redpaket = v.findViewById(R.id.tk_redpaket);
            v_redpaket = v.findViewById(R.id.v_redpaket);
            txt_msg_nickname = v.findViewById(R.id.txt_msg_nickname);
            // On phones, the compound-drawable padding and the left and right padding are
            // tightened to 10. These values are raw pixels, not dp.
            if (!Tools.isPad(v.getContext())) {
                tv_redpaket.setCompoundDrawablePadding(10);
                tv_redpaket.setPadding(10, 0, 10, 0);
            }
        }

    }

    /**
     * Views for the live-style text row. It has no private-chat tag, trophy row or report button.
     */
    class NormalLiveHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        HttpTextView txt_ch_msg;
        TextView txt_eng_msg;
        ImageView img_translation;
        View view;
        TextView tv_role;
        LinearLayout lin_normal;

        public NormalLiveHolder(View v) {
            super(v);
            lin_normal = v.findViewById(R.id.lin_normal);
            tv_name = v.findViewById(R.id.txt_msg_nickname);
            txt_ch_msg = v.findViewById(R.id.txt_ch_msg);
            img_translation = v.findViewById(R.id.img_translation);
            txt_eng_msg = v.findViewById(R.id.txt_eng_msg);
            view = v.findViewById(R.id.view);
            tv_role = v.findViewById(R.id.tv_role);
        }
    }

    // 占位
    class EmptyHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps the zero-height placeholder view, so messages hidden during grouping keep their
         * positions without drawing anything.
         */
        public EmptyHolder(View view) {
            super(view);
        }
    }


    /**
     * The order of the checks decides ties. The grouping filter wins first, then red packet, then
     * image, then group label. For example, a "redenvelope" message that also carries an image URL
     * becomes a red-packet row. A "group" message with an image becomes an image row. While the
     * user is grouped, a type-0 red packet becomes CHAT_BG_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        // This guard keeps chatlist.get(position) from running on an empty list.
        if (chatlist.isEmpty()) {
            if (isVLiveType) {
                return CHAT_VLIVE_TYPE;
            } else {
                return CHAT_BG_NORMAL;
            }
        } else if (StartGroupingDataUtil.myselyInGroup()
                && (chatlist.get(position).getType() != 2)) { // 自己在分组中时，只显示 type 为 2 的消息
            // Everything except type 2 collapses to the zero-height placeholder while the user is
            // in a group.
            return CHAT_BG_EMPTY;
        } else if (!TextUtils.isEmpty(chatlist.get(position).getMsgtype())
                && (chatlist.get(position).getMsgtype().equals("redenvelope"))) {
            return CHAT_BG_REDPACKET;
        } else if ((!TextUtils.isEmpty(chatlist.get(position).getMsgtype())
                && (chatlist.get(position).getMsgtype().equals("onlyimg")))
                || !TextUtils.isEmpty(chatlist.get(position).getImage())) {
            return CHAT_BG_IMAGE;
        } else if (!TextUtils.isEmpty(chatlist.get(position).getMsgtype())
                && (chatlist.get(position).getMsgtype().equals("group"))) {
            return CHAT_BG_GROUP;
        } else {
            if (isVLiveType) {
                return CHAT_VLIVE_TYPE;
            } else {
                return CHAT_BG_NORMAL;
            }
        }
    }

    // 创建View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater comes from the adapter's context rather than the parent's. attachToRoot is
        // false because RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case CHAT_BG_IMAGE:
                return new ImageHolder(inflater.inflate(R.layout.tk_layout_image_chat_list_item,
                        viewGroup, false));
            case CHAT_BG_REDPACKET:
                return new RedpacketHolder(inflater.inflate(
                        R.layout.tk_layout_redpacket_chat_list_item, viewGroup, false));
            case CHAT_BG_NORMAL:
                return new NormalHolder(inflater.inflate(R.layout.tk_layout_chat_list_item,
                        viewGroup, false));
            case CHAT_VLIVE_TYPE:
                return new NormalLiveHolder(inflater.inflate(R.layout.tk_layout_vlive_chat_list_item,
                        viewGroup, false));
            case CHAT_BG_GROUP:
                return new GroupHolder(inflater.inflate(R.layout.tk_layout_chat_group_item,
                        viewGroup, false));
            case CHAT_BG_EMPTY:
            default: // 占位
                // The placeholder has MATCH_PARENT width and 0 height. The default case sends any
                // unknown view type to this same invisible row.
                View view = new View(viewGroup.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new EmptyHolder(view);
        }
    }

    // 绑定View，这里是根据返回的这个position的类型，从而进行绑定的，
    // holder就是onCreateViewHolder方法已经返回的一个对象
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (chatlist.isEmpty()) {
            return;
        }

        // A null entry returns early. The recycled holder is left as it was.
        ChatData msg = chatlist.get(i);
        if (msg == null) {
            return;
        }

        ChatUserBean user = msg.getUser();

        // The view type is recomputed here. Only group-label rows may have a null user, and every
        // other branch below reads fields from user.
        if (user == null && getItemViewType(i) != 4) { // 分组消息没有用户信息时也显示
            return;
        }

        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).tvGroup.setText(msg.getMessage());
        } else if (holder instanceof NormalLiveHolder) {
            NormalLiveHolder normalHolder = (NormalLiveHolder) holder;
            // The text color is set on every bind, because a recycled holder may carry another
            // row's color.
            normalHolder.txt_ch_msg.setTextColor(ContextCompat.getColor(context, R.color.white));

            // Role 0 shows the teacher tag and role 1 the assistant tag, each with the live-style
            // background. Every other role hides the tag.
            if (user.getRole() == 0) {
                normalHolder.tv_role.setText(R.string.teacher);
                normalHolder.tv_role.setBackgroundResource(R.drawable.bg_4cffffff_9);
                normalHolder.tv_role.setVisibility(View.VISIBLE);
            } else if (user.getRole() == 1) {
                normalHolder.tv_role.setText(R.string.assistant);
                normalHolder.tv_role.setBackgroundResource(R.drawable.bg_white_14);
                normalHolder.tv_role.setVisibility(View.VISIBLE);
            } else {
                normalHolder.tv_role.setVisibility(View.GONE);
            }
            String nickName = "";
            // The sender's peer id is compared with the local user's, so the user's own messages
            // are labeled with the "me" string instead of a nickname.
            if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) {
                nickName = context.getString(R.string.me);
            } else {
                nickName = user.getNickName();
            }
            normalHolder.tv_name.setVisibility(View.VISIBLE);
            normalHolder.tv_name.setText(nickName + ": ");

            // The first-line indent is the role tag width plus the name width. The tag width is
            // label text + left/right padding + 2dp. Example: label 36px, padding 6+6, 2dp at
            // density 3 = 6px, giving 54px. With "name:  " measuring 90px, the indent is 144px.
            // Only roles 0 and 1 add the tag width.
            float avatarWidth = 0;
            if (user.getRole() == 0 || user.getRole() == 1) {
                avatarWidth = normalHolder.tv_name.getPaint()
                        .measureText(context.getString(user.getRole() == 0 ? R.string.teacher : R.string.assistant))
                        + normalHolder.tv_name.getPaddingLeft()
                        + normalHolder.tv_name.getPaddingRight() + KeyBoardUtil.dp2px(context, 2);
            }
            // The name is measured with two spaces after the colon, one more than the displayed
            // text, which leaves a small gap before the message.
            float halfWidth = normalHolder.tv_name.getPaint().measureText(nickName + ":  ");
            float allWidth = avatarWidth + halfWidth;
            // The indent is stored on the message because setTranslation reads it back through
            // getPreWidth. It must therefore be set before the setTranslation call below.
            msg.setPreWidth(allWidth);
            setTranslation(msg, i, normalHolder.txt_ch_msg, normalHolder.txt_eng_msg, normalHolder.img_translation, normalHolder.view);
        } else if (holder instanceof NormalHolder) {
            NormalHolder normalHolder = (NormalHolder) holder;

            // The role tag here uses the blue teacher background, not the translucent live-style
            // one.
            if (normalHolder.tv_role != null) {
                if (user.getRole() == 0) {
                    normalHolder.tv_role.setText(R.string.teacher);
                    normalHolder.tv_role.setBackgroundResource(R.drawable.bg_ff3997f8_7);
                    normalHolder.tv_role.setVisibility(View.VISIBLE);
                } else if (user.getRole() == 1) {
                    normalHolder.tv_role.setText(R.string.assistant);
                    normalHolder.tv_role.setBackgroundResource(R.drawable.bg_white_14);
                    normalHolder.tv_role.setVisibility(View.VISIBLE);
                } else {
                    normalHolder.tv_role.setVisibility(View.GONE);
                }
            }

            if (msg.getType() == 0) { // 群发
                // A broadcast-type message that carries a non-empty recipient other than the
                // to-all id is shown as private. A message addressed to the to-all id, or with an
                // empty recipient, falls to the public-name branch.
                if (!TextUtils.isEmpty(msg.getToId()) &&
                        !TextUtils.equals(msg.getToId(), RoomPubMsgToIdUtil.getInstance().getToAll())) {
                    normalHolder.tv_chat_private.setVisibility(View.VISIBLE);

                    // If the recipient is the local user, the label uses other_to_me with the
                    // sender's nickname. Any other recipient uses me_to_other with getToName.
                    if (TextUtils.equals(TKUserUtil.mySelf_peerId(), msg.getToId())) { // 别人发（私聊）给我的
                        normalHolder.tv_name.setText(String.format(
                                context.getString(R.string.other_to_me), user.getNickName()));
                    } else { // 我发的（私聊）给别人
                        normalHolder.tv_name.setText(String.format(
                                context.getString(R.string.me_to_other), msg.getToName()));
                    }
                } else {
                    normalHolder.tv_chat_private.setVisibility(View.GONE);
                    if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) { // 自己的
                        normalHolder.tv_name.setText(context.getString(R.string.me));
                    } else { // 别人的
                        normalHolder.tv_name.setText(user.getNickName());
                    }
                }
            } else if (msg.getType() == 1) {// 私聊
                normalHolder.tv_chat_private.setVisibility(View.VISIBLE);
                if (TextUtils.equals(TKUserUtil.mySelf_peerId(), msg.getToId())) { // 别人发（私聊）给我的
                    normalHolder.tv_name.setText(String.format(
                            context.getString(R.string.other_to_me), user.getNickName()));
                } else { // 我发的（私聊）给别人
                    normalHolder.tv_name.setText(String.format(
                            context.getString(R.string.me_to_other), msg.getToName()));
                }
            } else if (msg.getType() == 2) { // 助教
                // getToId is read without an empty check here, so type-2 messages must carry a
                // non-null recipient. Ids starting with "__group" mark group chat: no private tag
                // and a plain sender name.
                if (msg.getToId().startsWith("__group")) {
                    normalHolder.tv_chat_private.setVisibility(View.GONE);

                    if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) { // 自己的
                        normalHolder.tv_name.setText(context.getString(R.string.me));
                    } else { // 别人的
                        normalHolder.tv_name.setText(user.getNickName());
                    }
                } else {
                    normalHolder.tv_chat_private.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(TKUserUtil.mySelf_peerId(), msg.getToId())) { // 别人发（私聊）给我的
                        normalHolder.tv_name.setText(String.format(
                                context.getString(R.string.other_to_me), user.getNickName()));
                    } else { // 我发的（私聊）给别人
                        normalHolder.tv_name.setText(String.format(
                                context.getString(R.string.me_to_other), msg.getToName()));
                    }
                }
            }
            // 显示奖杯
            if (msg.getTrophyTitleId() != null && !msg.getTrophyTitleId().equals("")
                    && (user.getRole() == 2 || user.getRole() == 98)) {
                // The trophy row is hidden again when getRewardInfo finds no matching entry.
                normalHolder.ll_rewardtitle.setVisibility(View.VISIBLE);
                RewardTilte rewardTilte = getRewardInfo(msg.getTrophyTitleId());
                if (rewardTilte != null) {
                    normalHolder.txt_reward_title.setText(rewardTilte.getName());
                    // Glide loads the icon asynchronously into the recycled ImageView.
                    Glide.with(context).load(rewardTilte.getIcon())
                            .into(normalHolder.icon_reward);
                } else {
                    normalHolder.ll_rewardtitle.setVisibility(View.GONE);
                }
            } else {
                normalHolder.ll_rewardtitle.setVisibility(View.GONE);
            }


            // Customized builds with room type 0 replace the shared background with per-sender
            // bubbles, unless isTKUi asks for the plain style. The role tag is hidden in both
            // cases.
            if (Constant.IS_CUSTOMZIED && TkLiveInfo.getInstance().getRoomType() == 0) {
                normalHolder.ll_content.setBackground(null);
                normalHolder.tv_role.setVisibility(View.GONE);
                if (!isTKUi) {// 非 TKUI
                    // Base padding of 5dp. At density 3 this is 15px, so an own message gets
                    // padding 15,15,30,15 and another user's gets 30,15,15,15. The doubled side is
                    // the right for own messages and the left for others.
                    int half = KeyBoardUtil.dp2px(context, 5);
                    // Own messages are aligned right with the name hidden. Others are aligned left
                    // with the name shown, and each side uses its own text color and bubble
                    // drawable.
                    if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) { // 本人
                        normalHolder.lin_normal.setGravity(Gravity.RIGHT);
                        normalHolder.tv_name.setVisibility(View.GONE);
                        normalHolder.txt_ch_msg.setTextColor(context.getColor(R.color.vip_chat_msg_color));
                        normalHolder.ll_msg.setBackgroundResource(R.drawable.student_chat_bj);
                        normalHolder.ll_msg.setPadding(half, half, half * 2, half);
                    } else {
                        normalHolder.txt_ch_msg.setTextColor(context.getColor(R.color.tk_chat_msg_color));
                        normalHolder.tv_name.setVisibility(View.VISIBLE);
                        normalHolder.ll_msg.setPadding(half * 2, half, half, half);
                        normalHolder.ll_msg.setBackgroundResource(R.drawable.teacher_chat_bj);
                        normalHolder.lin_normal.setGravity(Gravity.LEFT);
                    }
                } else {
                    // The TKUI style matches the non-customized style in the else branch below.
                    normalHolder.ll_content.setBackgroundResource(R.drawable.tk_bg_chat);
                    normalHolder.ll_msg.setBackground(null);
                    normalHolder.txt_ch_msg.setTextColor(context.getColor(R.color.white));
                    normalHolder.tv_name.setTextColor(context.getColor(R.color.color_white_99));
                    normalHolder.lin_normal.setGravity(Gravity.LEFT);
                }
            } else {
                normalHolder.ll_msg.setBackground(null);
                normalHolder.ll_content.setBackgroundResource(R.drawable.tk_bg_chat);
                normalHolder.txt_ch_msg.setTextColor(context.getColor(R.color.white));
                normalHolder.tv_name.setTextColor(context.getColor(R.color.color_white_99));
                normalHolder.lin_normal.setGravity(Gravity.LEFT);
            }

            // This clears a click listener that a previous bind may have left, such as a
            // questionnaire handler. Questionnaire rows add theirs back further down, after
            // setTranslation has run.
            normalHolder.txt_ch_msg.setOnClickListener(null);
            setTranslation(msg, i, normalHolder.txt_ch_msg, normalHolder.txt_eng_msg,
                    normalHolder.img_translation, normalHolder.view);

            // Captured so the name-tap lambda and the delayed Runnable can anchor the popup on
            // this row.
            View itemView = holder.itemView;

            // Name taps are wired only when the room type is not 0. The room user is looked up at
            // tap time, so a user who has left the room makes the tap do nothing.
            if (TkLiveInfo.getInstance().getRoomType() != 0) {
                normalHolder.tv_name.setOnClickListener(view -> {
                    RoomUser finalRoomUser = TKRoomManager.getInstance().getUser(user.getPeerId());

                    if (finalRoomUser == null) {
                        return;
                    }

                    // A tkVersion that is not a number leaves the version at 0, so the mute popup
                    // is not offered for that user.
                    int tkVersionCode = 0;
                    try {
                        tkVersionCode = Integer.parseInt(finalRoomUser.getTkVersion());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Only a teacher tapping a role 2 or 98 user whose client version is 4 or
                    // higher gets the popup.
                    if (TKUserUtil.mySelf_isTeacher()
                            && (user.getRole() == 2 || user.getRole() == 98) && tkVersionCode >= 4) { // 老师禁言学生或助教
                        // Tapping the same row while its popup is showing closes the popup. i is
                        // the position captured at bind time, while the show calls record
                        // getAdapterPosition at the moment they run.
                        if (JoinBlackListViewUtils.getInstance().isShowing()
                                && JoinBlackListViewUtils.getInstance().getCurrentPosition() == i) {
                            JoinBlackListViewUtils.getInstance().releaseView();
                        } else {
                            // On the first show, a second show is also scheduled 500 ms later, in
                            // addition to the immediate show below. The delayed call reads the
                            // adapter position again when it runs.
                            if (JoinBlackListViewUtils.getInstance().isFirstShow()) {
                                itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        JoinBlackListViewUtils.getInstance().showPopViewWithAnchorView(itemView,
                                                (ViewGroup) holder.itemView.getParent(), holder.getAdapterPosition(), finalRoomUser);
                                    }
                                }, 500);
                            }
                            JoinBlackListViewUtils.getInstance().showPopViewWithAnchorView(itemView,
                                    (ViewGroup) holder.itemView.getParent(), holder.getAdapterPosition(), finalRoomUser);
                        }
                    }
                });
            }

            // Questionnaire messages hold HTML. Html.fromHtml replaces the text that
            // setTranslation set, and the name falls back to the raw nickname. The tap passes the
            // form id and number to the listener, which is read at tap time. getLiveFormData must
            // be non-null by the time the row is tapped.
            if (msg.getChatMsgState() == 2) {//显示文件问卷
                normalHolder.img_translation.setVisibility(View.GONE);
                normalHolder.tv_name.setText(user.getNickName());
                normalHolder.txt_ch_msg.setText(Html.fromHtml(msg.getMessage()));
                ChatData.LiveFormData liveFormData = msg.getLiveFormData();
                normalHolder.txt_ch_msg.setClickable(true);
                normalHolder.txt_ch_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TKChatAdapter.this.mOnChatWjClickListener != null) {
                            TKChatAdapter.this.mOnChatWjClickListener.onChatWjClick(liveFormData.getFormId(), liveFormData.getFormNum());
                        }
                    }
                });
            } else if (TkLiveControler.isHideChatButton()) {//隐藏聊天翻译
                normalHolder.img_translation.setVisibility(View.GONE);
            } else if (msg.getMessage() != null &&
                    msg.getMessage().equals(context.getResources().getString(R.string.tk_block_sensitive_words))) { // 敏感词屏蔽后的消息，隐藏翻译按钮
                normalHolder.img_translation.setVisibility(View.GONE);
            } else {
                normalHolder.img_translation.setVisibility(View.VISIBLE);
            }


            // This runs after the chain above, so customized room-type-0 rooms hide the translate
            // button in every case.
            if (Constant.IS_CUSTOMZIED && TkLiveInfo.getInstance().getRoomType() == 0) {
                normalHolder.img_translation.setVisibility(View.GONE);
            }

            // The report button's visibility follows a feature flag, but its listener is set
            // either way.
            if (FunctionSetManage.getInstance().isShowChatReport()) {
                normalHolder.report.setVisibility(View.VISIBLE);
            } else {
                normalHolder.report.setVisibility(View.GONE);
            }

            normalHolder.report.setOnClickListener(view -> showReportDialog(view));
        } else if (holder instanceof ImageHolder) { // 图片消息
            ImageHolder imageHolder = (ImageHolder) holder;

            if (user.getRole() == 0) {
                imageHolder.tv_role.setText(R.string.teacher);
                imageHolder.tv_role.setVisibility(View.VISIBLE);
                imageHolder.tv_role.setBackgroundResource(R.drawable.bg_ff3997f8_7);
            } else if (user.getRole() == 1) {
                imageHolder.tv_role.setText(R.string.assistant);
                imageHolder.tv_role.setVisibility(View.VISIBLE);
                imageHolder.tv_role.setBackgroundResource(R.drawable.bg_white_14);
            } else {
                imageHolder.tv_role.setVisibility(View.GONE);
            }

            if (msg.getType() == 0) { // 群发
                if (!TextUtils.isEmpty(msg.getToId()) &&
                        !TextUtils.equals(msg.getToId(), RoomPubMsgToIdUtil.getInstance().getToAll())) {
                    imageHolder.tv_chat_private.setVisibility(View.VISIBLE);

                    if (TextUtils.equals(TKUserUtil.mySelf_peerId(), msg.getToId())) { // 别人发（私聊）给我的
                        imageHolder.tv_name.setText(String.format(
                                context.getString(R.string.other_to_me), user.getNickName()));
                    } else { // 我发的（私聊）给别人
                        imageHolder.tv_name.setText(String.format(
                                context.getString(R.string.me_to_other), msg.getToName()));
                    }
                } else {
                    imageHolder.tv_chat_private.setVisibility(View.GONE);
                    if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) { // 自己的
                        imageHolder.tv_name.setText(context.getString(R.string.me));
                    } else { // 别人的
                        imageHolder.tv_name.setText(user.getNickName());
                    }
                }
            } else if (msg.getType() == 1) {// 私聊
                imageHolder.tv_chat_private.setVisibility(View.VISIBLE);
                if (TextUtils.equals(TKUserUtil.mySelf_peerId(), msg.getToId())) { // 别人发（私聊）给我的
                    imageHolder.tv_name.setText(String.format(
                            context.getString(R.string.other_to_me), user.getNickName()));
                } else { // 我发的（私聊）给别人
                    imageHolder.tv_name.setText(String.format(
                            context.getString(R.string.me_to_other), msg.getToName()));
                }
            } else if (msg.getType() == 2) { // 助教
                if (msg.getToId().startsWith("__group")) { // 分组聊天不显示私聊标记
                    imageHolder.tv_chat_private.setVisibility(View.GONE);

                    if (TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())) { // 自己的
                        imageHolder.tv_name.setText(context.getString(R.string.me));
                    } else { // 别人的
                        imageHolder.tv_name.setText(user.getNickName());
                    }
                } else {
                    imageHolder.tv_chat_private.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(TKUserUtil.mySelf_peerId(), msg.getToId())) { // 别人发（私聊）给我的
                        imageHolder.tv_name.setText(String.format(
                                context.getString(R.string.other_to_me), user.getNickName()));
                    } else { // 我发的（私聊）给别人
                        imageHolder.tv_name.setText(String.format(
                                context.getString(R.string.me_to_other), msg.getToName()));
                    }
                }
            }
            if (msg.getTrophyTitleId() != null && !msg.getTrophyTitleId().equals("")
                    && (user.getRole() == 2 || user.getRole() == 98)) { // 显示奖杯
                imageHolder.ll_rewardtitle.setVisibility(View.VISIBLE);
                RewardTilte rewardTilte = getRewardInfo(msg.getTrophyTitleId());
                if (rewardTilte != null) {
                    imageHolder.txt_reward_title.setText(rewardTilte.getName());
                    Glide.with(context).load(rewardTilte.getIcon())
                            .into(imageHolder.icon_reward);
                } else {
                    imageHolder.ll_rewardtitle.setVisibility(View.GONE);
                }
            } else {
                imageHolder.ll_rewardtitle.setVisibility(View.GONE);
            }

            // The live restyle is applied only when isVLiveType is true, and the else case sets
            // nothing back.
            if (isVLiveType) {
                imageHolder.ll_img_chat_container.setBackgroundResource(R.drawable.bg_74000000_14);
                imageHolder.tv_role.setBackgroundResource(R.drawable.bg_4cffffff_9);
                imageHolder.tv_role.setTextColor(ContextCompat.getColor(context, R.color.white));
                imageHolder.tv_role.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            final ImageView iv_chat = imageHolder.iv_chat;
            // The old bitmap is cleared before the asynchronous load starts, so the previous row's
            // image is not left in place while the new one loads.
            iv_chat.setImageBitmap(null);
            // The URL is captured final so the tap can hand it to the image listener. The listener
            // is read at tap time.
            final String image = msg.getImage();
            Glide.with(context).load(image).into(iv_chat);
            iv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChatListImageClickListener != null) {
                        mOnChatListImageClickListener
                                .onChatListImageClick(image);
                    }
                }
            });

        } else if (holder instanceof RedpacketHolder) { // 红包消息
            RedpacketHolder redpacketHolder = (RedpacketHolder) holder;
            if (user.getRole() == 0) {
                redpacketHolder.tv_role.setText(R.string.teacher);
                redpacketHolder.tv_role.setVisibility(View.VISIBLE);
                redpacketHolder.tv_role.setBackgroundResource(R.drawable.bg_ff3997f8_7);
            } else if (user.getRole() == 1) {
                redpacketHolder.tv_role.setText(R.string.assistant);
                redpacketHolder.tv_role.setVisibility(View.VISIBLE);
                redpacketHolder.tv_role.setBackgroundResource(R.drawable.bg_white_14);
            } else {
                redpacketHolder.tv_role.setVisibility(View.GONE);
            }

            redpacketHolder.tv_redpaket.setText(msg.getRedpacket_blessing());
            redpacketHolder.txt_msg_nickname.setText(user.getNickName());
            // A redpacketState above 0 shows the marker. This same state is updated by the dialog
            // callback below.
            redpacketHolder.v_redpaket
                    .setVisibility(msg.getRedpacketState() > 0 ? View.VISIBLE : View.GONE);
            // The tag records which packet this recycled marker belongs to, so the callback can
            // tell whether the view still shows the same packet.
            redpacketHolder.v_redpaket.setTag(msg.getRedpacket_id());
            final View v_redpaket = redpacketHolder.v_redpaket;
            redpacketHolder.tv_redpaket.setOnClickListener(view -> {
                // Auditors get no reaction at all. For everyone else, the dialog opens if the
                // marker is visible, the class has not begun, or the user has one of the listed
                // roles.
                if (!TKUserUtil.mySelf_isAuditors()) {
                    if (v_redpaket.getVisibility() == View.VISIBLE || !TkLiveSession.isClassBegin
                            || TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isPatrolAndParent()
                            || TKUserUtil.mySelf_isAssistant() || TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
                        // 打开红包详情弹框
                        if (TkLiveRedPacketDialog.getInstance().getDialog() == null ||
                                (!TkLiveRedPacketDialog.getInstance().getDialog().isShowing())) {
                            // context must be a TKBaseActivity, because the cast supplies the
                            // FragmentManager.
                            TkLiveRedPacketDialog.getInstance()
                                    .setRedpacketId(msg.getRedpacket_id())
                                    .setBlessing(msg.getRedpacket_blessing())
                                    .setRedUser(user.getNickName())
                                    .setRedUserRole(user.getRole())
                                    .onOpenDetail(true)
                                    .show(((TKBaseActivity) context).getSupportFragmentManager(), TkLiveRedPacketDialog.class.getName());

                            // The callback is registered on each open. It captures this row's
                            // view and message.
                            TkLiveRedPacketDialog.getInstance().setOnCallBackListener((redpacketId, redpacketState) -> {
                                // The message state changes only if the marker's tag still equals
                                // the returned packet id. The marker's visibility is not changed
                                // here; it follows the new state on the next bind.
                                if (v_redpaket.getTag() != null
                                        && String.valueOf(v_redpaket.getTag()).equals(redpacketId)) {
                                    msg.setRedpacketState(redpacketState);
                                }
                            });
                        }
                    }
                    // The marker is made visible after any non-auditor tap, whether or not the
                    // dialog opened.
                    v_redpaket.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 设置翻译结果的样式等
     */
    public void setTranslation(ChatData data, final int i,
                               HttpTextView txt_ch_msg, TextView txt_eng_msg,
                               ImageView img_translation, View view) {
        // The spans and the copy handler are set only for non-empty text. The replaceAll call
        // below runs on the message anyway, so the message must not be null.
        if (!TextUtils.isEmpty(data.getMessage())) {
            txt_ch_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press copies the raw message, emoji codes included. Returning false
                    // leaves the long-click event unconsumed.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(data.getMessage());
                    TKToast.showToast(context, context.getString(R.string.copy_success), 0);

                    return false;
                }
            });
            // Live rows start from the plain message. Roles 2 and 98 get link spans only when chat
            // URLs are allowed, and other roles always get them.
            if (isVLiveType) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(data.getMessage());
                if (data.getUser().getRole() == 2 || data.getUser().getRole() == 98) {
                    if (TkLiveControler.isAllowedSendChatUrl()) {
                        spannableString = txt_ch_msg.recognUrl(data.getMessage());
                    }
                } else {
                    spannableString = txt_ch_msg.recognUrl(data.getMessage());
                }
                // The first line is indented by preWidth and the following lines by 0, so the text
                // flows under the role tag and name. For example, with preWidth 144px the first
                // line starts at 144px and the wrapped lines start at 0.
                spannableString.setSpan(new LeadingMarginSpan.Standard((int) data.getPreWidth(), 0),
                        0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Emoji size comes from txt_eng_msg's text size. LinkMovementMethod makes the link
                // spans tappable.
                txt_ch_msg.setText(getFace2(data.getMessage(), spannableString, txt_eng_msg));
                txt_ch_msg.setMovementMethod(LinkMovementMethod.getInstance());
                // Live rows return here, so they get no translate listener, no translated text and
                // no visibility changes.
                return;
            } else {
                // Non-live rows build the emoji spans first, then use setUrlText or setText with
                // the same role and permission rule.
                SpannableStringBuilder spannableString = getFace(data.getMessage(), txt_eng_msg);
                if (data.getUser().getRole() == 2 || data.getUser().getRole() == 98) {
                    if (TkLiveControler.isAllowedSendChatUrl()) {
                        txt_ch_msg.setUrlText(spannableString);
                    } else {
                        txt_ch_msg.setText(spannableString);
                    }
                } else {
                    txt_ch_msg.setUrlText(spannableString);
                }
            }
        }

        // Strips the emoji codes: "[", any number of "e", "m_", one or two digits, "]". For
        // example, "[em_12]hi" becomes "hi", "[m_3]" is removed, and "[em_123]" is kept because it
        // has three digits.
        String message = data.getMessage().replaceAll("(\\[e*m_)\\d{1,2}(\\])", "");

        if (TextUtils.isEmpty(message)) {
            // A message made only of emoji is marked as translated, so the button below shows its
            // disabled icon.
            data.setTrans(true);
        }

        if (!TextUtils.isEmpty(message)) {
            img_translation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TkStatisticsManager.getInstance().onEventChatPageTranslateClick("translate", "翻译");
                    if (TextUtils.isEmpty(data.getMessage())) {
                        return;
                    }

                    // The bind-time row index i is passed along with the stripped text.
                    Translate.getInstance().translate(i, data.getMessage().replaceAll("(\\[e*m_)\\d{1,2}(\\])", ""));
                }
            });
        }

        // An existing translation is shown with its emoji spans, sized from txt_eng_msg.
        if (!TextUtils.isEmpty(data.getTrans())) {
            txt_eng_msg.setText(getFace(data.getTrans(), txt_eng_msg));
        }

        // In live mode this is reached only for empty messages, and it is then skipped. Translated
        // rows with text show the divider and the translation. Untranslated rows show the default
        // icon and hide both.
        if (!isVLiveType) {
            if (data.isTrans()) {
                if (TextUtils.isEmpty(message)) {
                    img_translation.setImageResource(R.drawable.tk_translation_disable);
                    view.setVisibility(View.GONE);
                    txt_eng_msg.setVisibility(View.GONE);
                } else {
                    img_translation.setImageResource(R.drawable.tk_translation_disable);
                    view.setVisibility(View.VISIBLE);
                    txt_eng_msg.setVisibility(View.VISIBLE);
                }
            } else {
                img_translation.setImageResource(R.drawable.tk_translation_default);
                txt_eng_msg.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the shared blacklist popup, which the name-tap handler opens.
     */
    public void closeChatWindow() {
        JoinBlackListViewUtils.getInstance().releaseView();
    }

    /**
     * Each emoji code is replaced by an image from the assets at "face/" plus the code without its
     * brackets plus ".png", so "[em_5]" loads face/em_5.png. The image is scaled to a square twice
     * the text size; with text size 42px it is 84 by 84. The flag 33 is
     * Spannable.SPAN_EXCLUSIVE_EXCLUSIVE. Any failure, such as a missing asset, is printed and the
     * code stays as plain text.
     */
    private SpannableStringBuilder getFace(String str, TextView txt_eng_msg) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                str);
        Pattern mPattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])");
        Matcher matcher = mPattern.matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            try (InputStream is = context.getAssets().open(
                    "face/" + group.substring(1, group.length() - 1)
                            + ".png")) {
                Bitmap decodeStream = BitmapFactory
                        .decodeStream(is);
                Bitmap bitmap = Bitmap.createScaledBitmap(decodeStream,
                        (int) (txt_eng_msg.getTextSize() * 2),
                        (int) (txt_eng_msg.getTextSize() * 2), true);
                spannableString.setSpan(new MyIm(context, bitmap),
                        matcher.start(), matcher.end(), 33);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    /**
     * Works like getFace but adds the spans to an existing builder. Match offsets come from
     * strContent, so they line up only when sp holds that same text.
     */
    private SpannableStringBuilder getFace2(String strContent, SpannableStringBuilder sp, TextView txt_ch_msg) {

        Pattern mPattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])");
        Matcher matcher = mPattern.matcher(strContent);

        while (matcher.find()) {
            String group = matcher.group();
            Bitmap decodeStream;
            try (InputStream is = context.getAssets().open(
                    "face/" + group.substring(1, group.length() - 1) + ".png")) {
                decodeStream = BitmapFactory.decodeStream(is);
                Bitmap bitmap = Bitmap.createScaledBitmap(decodeStream, (int) (txt_ch_msg.getTextSize() * 2), (int) (txt_ch_msg.getTextSize() * 2), true);
                sp.setSpan(new MyIm(context, bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sp;
    }


    /**
     * Maps role 0 to teacher, 2 to student, 4 to patrol and 1 to assistant. Any other role returns
     * an empty string.
     */
    private String getRoleStr(int role) {
        String roleStr = "";
        if (role == 0) {
            roleStr = context.getString(R.string.teacher);
        } else if (role == 2) {
            roleStr = context.getString(R.string.student);
        } else if (role == 4) {
            roleStr = context.getString(R.string.lass_patrol);
        } else if (role == 1) {
            roleStr = context.getString(R.string.assistant);
        }
        return roleStr;
    }

    /**
     * Read at tap time, so it can be set or replaced after rows are bound. A null listener makes
     * image taps do nothing.
     */
    private OnChatListImageClickListener mOnChatListImageClickListener;

    public interface OnChatListImageClickListener {
        void onChatListImageClick(String url);
    }

    public void setOnChatListImageClickListener(
            OnChatListImageClickListener onChatListImageClickListener) {
        this.mOnChatListImageClickListener = onChatListImageClickListener;
    }

    /**
     * Receives the form id and number from questionnaire rows. A null listener makes those taps do
     * nothing.
     */
    private OnChatWjClickListener mOnChatWjClickListener;

    public interface OnChatWjClickListener {
        void onChatWjClick(String formId, String formNum);
    }

    public void setOnChatWjClickListener(OnChatWjClickListener onChatWjClickListener) {
        this.mOnChatWjClickListener = onChatWjClickListener;
    }

    // 根据奖杯ID，获取奖杯信息
    private RewardTilte getRewardInfo(String trophyTitleId) {
        // A linear scan where the last matching id wins if ids repeat. It returns null for a null
        // or empty list or when nothing matches. Each entry's id must be non-null.
        RewardTilte rewardTilte = null;
        List<RewardTilte> rewardTilteList = TkLiveInfo.getInstance().getRewardTilteList();
        if (rewardTilteList != null && !rewardTilteList.isEmpty()) {
            for (int j = 0; j < rewardTilteList.size(); j++) {
                if (rewardTilteList.get(j).getId().equals(trophyTitleId)) {
                    rewardTilte = rewardTilteList.get(j);
                }
            }
        }
        return rewardTilte;
    }

    /**
     * context must be an Activity. On OK the dialog is dismissed, and 500 ms later the
     * commit-message toast is shown unless the activity is finishing.
     */
    private void showReportDialog(View view) {
        Tools.showDialog(context, R.string.remind, context.getString(R.string.tk_chat_report), new Tools.OnDialogClick() {
            @Override
            public void dialog_ok(Dialog dialog) {
                view.postDelayed(() -> {
                    if (!((Activity) context).isFinishing()) {
                        TKToast.customToast(context, context.getString(R.string.tk_report_commit_msg));
                    }
                }, 500);
                dialog.dismiss();
            }
        });


    }
}
