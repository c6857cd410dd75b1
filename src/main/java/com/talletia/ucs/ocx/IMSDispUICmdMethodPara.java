/*
 * Bundles one parameter object per display command kind; most are created eagerly, so callers can
 * set their fields straight away.
 */
package com.talletia.ucs.ocx;

public class IMSDispUICmdMethodPara
{
        public DEPT_FAVORITE_METHOD_PARAM DeptFavMethodPara = new DEPT_FAVORITE_METHOD_PARAM();
        public GROUP_SET_MEMBER_DISPNAME_METHOD_PARAM SetGroupInfoMethodPara = new GROUP_SET_MEMBER_DISPNAME_METHOD_PARAM();
        public QUERY_INFO_PARAM QueryInfoPara = new QUERY_INFO_PARAM();
        /**
         * GroupQueryClassMethodPara and HttpHangUpConfParam have no initializer and start null,
         * unlike the others, so a caller must assign an object before setting their fields.
         */
        public GROUP_QUERY_CLASS_METHOD_PARAM GroupQueryClassMethodPara;
        public HTTP_HANGUP_CONF_EVENT_PARAM HttpHangUpConfParam;
        public RECENT_GROUP_HISTORY_MSG_METHOD_PARAM RecentGroupHistoryMsg = new RECENT_GROUP_HISTORY_MSG_METHOD_PARAM();
		public HISTORY_GROUP_HISTORY_MSG_METHOD_PARAM HistroyGroupHistoryMsg = new HISTORY_GROUP_HISTORY_MSG_METHOD_PARAM();
		public REG_USER2_INFO_PARAM RegUser2InfoPara = new REG_USER2_INFO_PARAM();
     
   
}
