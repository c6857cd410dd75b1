/*
 * Holds one user's profile: names, phone numbers, addresses, department, photo, spelling and
 * version fields. Nearly every text field starts as an empty string and every number as zero, so
 * readers can append or compare them without null checks; cPhotoFilePath and cPhotoFile start as
 * null instead. Fields without the public modifier are reachable only inside com.talletia.ucs.ocx.
 * clone gives a field-by-field copy, and toString prints a fixed subset of the fields.
 */
package com.talletia.ucs.ocx;

/**
 * 查询本人信息,查询指定用户信息二通返回用户属性
 *
 */
public class FireIMSGotUserInfoPara implements Cloneable
{
    /**
     * Unlike most text fields this one has no initializer, so it stays null until set.
     */
    public String cPhotoFilePath;
    public String cName="";
    public String cSex="";
    public long iOld=0;
    public String cBirthday="";
  
      
    /**
     * Fields declared without public, like this one, can only be read or set from classes in
     * com.talletia.ucs.ocx; toString still prints several of them, such as cDepartmentURI and
     * cOtherTel.
     */
    String cInterest="";
    String cOccupation="";
    public String cCountry="";
	public String cZone="";
    public String cCity="";
    public String  cUcNum="";  //  UC号码
    String  cPocNum="";     //  PoC号码
    String  cMessageNum=""; //  即时消息号码
    public String  cFaxNum="";
    public String  cHomeTel="";
    public String  cOfficeTel="";
    public String  cMobileTel="";
    String  cAutoTel=""; 
    
    String cSHomeTel="";
    String cSOfficeTel="";
    public String cSMobileTel="";
    String cHomeAddr="";
    public String cOfficeAddr="";
    public String cOtherAddr="";
    public String cEmailAddr="";
    
      
    String cDomain=""; // :DOMAIN 用户所在的域
    long iNotifyMode=0;
    public String cURI="";
 
    public String  cPhotoIndex=""; 
    /**
     * Starts as null while cPhotoIndex starts empty, so code reading the photo file must check for
     * null first.
     */
    public String  cPhotoFile=null;  //头像文件
    
    String cSoftPhone="";
    String cAffiliation="";
    String cDepartment="";
    public String cDepartmentName="";
    String cDepartmentURI="";  // 部门URI 
    /** in 工号*/
    public String  cEmployeeNum="";
    String cPersonEmailAddr=""; // 个人邮箱
    /** in 职务*/
    public String cPosition="";
    String cPhotoURI="";   //头像URI
    String cURI2="";
    
    public String cBusinessPhone="";
    /* 基本信息 */
    /** in 短信号*/
    String cSmsPhone="";
    /** in 短信业务地址*/
    String cSmsBusiness="";
    /** in 国内传真*/
    String cFaxBusiness="";
    /** in 国际传真*/
    String cFaxExt="";

	
	/**out 当前版本*/
	public long iVersionType=0;
	
	
    /** in 真实名称*/
    public String cRealName="";
    /** in 其他电话*/
    String cOtherTel="";
	/** in 全拼*/
    public String cFullSpelling="";
	/** in 简拼*/
    public String cShortSpelling="";
	/** in 全拼*/
    public String cFullSpelling1="";
	/** in 简拼*/
    public String cShortSpelling1="";
	/** in 区号标志*/
  
    public long  iAreaCodeFlag=0;
	
	
	
	
	/** in/out 公司URI*/
	public String cCompanyUri="";
	/** in 业务权限*/
	String cUserCapacity="";
	/** in 应答模式*/
	String cAnswerMode="";
	/** in 判断是否返回count(消息发送是否成功) 1 返回 0 不返回*/
	String cMsgDeliverReport="";
	/** in 在线提醒 */
	String cOnlyNotify="";
    /** in 地区区号*/
    public String cAreaCode="";
    
    public String cEtag = "";
    
    /**
     * super.clone copies every field value into a new object; because all fields are Strings and
     * primitives, changing a field on the copy leaves the original untouched. Implementing
     * Cloneable keeps Object.clone from throwing the declared exception for this class.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException
        {
            return super.clone();
        }

    @Override
    public String toString()
    {
        // Only the fields appended below appear, in this order; others such as cCountry,
        // cEmailAddr, cAreaCode and cEtag are left out.
        StringBuffer result = new StringBuffer();

        // With all defaults the output begins "FireIMSGotUserInfoPara [cName=, cBirthday=, cSex="
        // because the text fields start empty rather than null.
        result.append("FireIMSGotUserInfoPara [cName=").append(cName);
        result.append(", cBirthday=").append(cBirthday);
        result.append(", cSex=").append(cSex);
        result.append(", cCompanyUri=").append(cCompanyUri);
        result.append(", cDepartmentName=").append(cDepartmentName);
        result.append(", cDepartmentURI=").append(cDepartmentURI);
        // iOld is a long and prints as its decimal digits, 0 by default.
        result.append(", iOld=").append(iOld);
        result.append(", cEmployeeNum=").append(cEmployeeNum);
        result.append(", cOfficeAddr=").append(cOfficeAddr);
        result.append(", cFaxBusiness=").append(cFaxBusiness);
        result.append(", cFullSpelling=").append(cFullSpelling);
        result.append(", cFullSpelling1=").append(cFullSpelling1);
        result.append(", cHomeTel=").append(cHomeTel);
        result.append(", cMobileTel=").append(cMobileTel);
        result.append(", cOfficeTel=").append(cOfficeTel);
        result.append(", cOtherTel=").append(cOtherTel);
        result.append(", cPosition=").append(cPosition);
        result.append(", cSex=").append(cSex);
        result.append(", cShortSpelling=").append(cShortSpelling);
        result.append(", cShortSpelling1=").append(cShortSpelling1);
        result.append(", cSmsBusiness=").append(cSmsBusiness);
        result.append(", cURI=").append(cURI);
        result.append(", cUserCapacity=").append(cUserCapacity);
        result.append(", cRealName=").append(cRealName);
        result.append("]");
        return result.toString();
    }

  
    
    
}
