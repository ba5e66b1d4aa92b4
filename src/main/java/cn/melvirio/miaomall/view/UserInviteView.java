/*
 * Invite-records contract that adds a UserInvite setter to UserInfoView's user-info callback.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.UserInvite;

/**
 * 邀请记录 view 接口
 */
public interface UserInviteView extends UserInfoView {

    void setUserInvite(UserInvite invite);

}
