package com.zenvero.ccit.net;

/**
 * Each constant's name is the last path segment of its endpoint, so renaming a constant changes
 * the request URL.
 */
public enum APICode
{
    // 获取场馆列表
    getStadium,
    // 添加场馆
    addStadium,
    // 删除朋友圈
    delTimeline,
    // 签到
    signin,
    // 获取商品信息列表
    getGoodslist,
    // 购买商品
    buyGoods,
    // 用户兑换商品列表
    myGoodsorder,
    // 获取活动封面、无评点赞、状态、参与人数、参与人(参与人暂时只取最新5个)
    getActivityList,
    // 评论朋友圈
    addTimelineReview,
    // 获取朋友圈列表
    getTimeline,
    // 朋友圈动态取消点赞
    delZan,
    // 朋友圈动态点赞
    addZan,
    // 添加朋友圈动态
    addTimeline,
    // 我的朋友请求
    getFriendsRequest,
    // 同意、拒绝朋友请求
    dealFriendsRequest,
    // 删除好友
    delFriends,
    // 查找用户(搜索参数为name或mobile)
    getUsers,
    // 添加朋友请求
    addFriends,
    // 绑定IM
    bindIm,
    // 忘记密码
    forgetPwd,
    // 我的好朋友
    getFriends,
    // 获取验证码
    sendsms,
    // 修改资料、修改头像、运动类型、位置、资料修改时需要上传image(多图)
    editUser,
    // 获取场馆纠错列表
    getStadiumPic,

    /**
     * 提交场馆照片 纠错 纠错的字段有 （请注意选择的纠错类型 1.场馆不存在 2.名称位置有误 3.场馆设施等详细信息有误 4.有新的活动 5.其他
     * + 时间为选择的场馆 + image有无
     */
    uploadStadiumPic,
    // 退出活动
    exitActivity,
    // 删除活动
    deleteActivity,
    // 我参与的活动
    myJoinActivity,
    // 我发布的活动
    myReleaseActivity,
    // 发布评论
    addReview,
    // 获取所用运动类型的官方活动列表(标题、位置、时间、评论、截取图片)
    getOfficialActivityList,
    // 获取该场馆的所用活动
    getActivityByStadium,
    // 获取场馆详情、场馆评论、场馆的活动（一个半月内的）
    getReviewsList,
    // 用户注册
    register,
    // 登陆
    login,
    // 退出
    logout,
    // 获取活动详情+评论列表
    getActivityInfo,
    // 获取运动类型列表
    getSportstype,
    // 获取用户资料
    getUserinfo,
    // 获取该运动类型所有场馆得简单信息
    getStadiumByType,
    // 获取当前活动的参与者信息列表
    getActivityJoinlist,
    // 发布活动
    releaseActivity,
    // 加入活动
    joinActivity;
    /**
     * Read once at class load from the yueban.api.root system property. It must end with "/"
     * because getUrl adds no separator.
     */
    static String ROOT = System.getProperty("yueban.api.root", "https://203.0.113.10/yueban/index.php/v1/api/");

    public static String getUrl(APICode name)
    {
        // Appends name(), so getUrl(login) gives ROOT + "login".
        return ROOT + name;
    }
}
