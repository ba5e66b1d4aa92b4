/*
 * Invite-friend screen contract, adding invite data to UserInfoView's user-info callback.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.InviteFriend;

/**
 * 邀请好友 view 接口
 */
public interface InviteFriendView extends UserInfoView {

    void setInviteFriend(InviteFriend invite);

}
