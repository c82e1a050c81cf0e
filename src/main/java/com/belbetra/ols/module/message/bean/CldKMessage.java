/*
 * Message record used both as a database row and as a Parcelable. Fields with ColumnName map to
 * columns, with dbId as the primary key that saveMessageHistory computes when it is 0 or less.
 * writeToParcel and the Parcel constructor handle the scalar and string fields in one fixed order
 * that must stay identical on both sides. The nested poiMsg, routeMsg and operateMsg carry no
 * column annotation and are not parcelled, so an unparcelled message holds fresh defaults in them.
 */
package com.belbetra.ols.module.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.db.annotation.AutoIncrement;
import com.belbetra.db.annotation.ColumnName;
import com.belbetra.db.annotation.PrimaryKey;

/**
 * 消息
 * */
public class CldKMessage implements Parcelable {

	/**
	 * 主键：kuid左移32位加消息Id
	 */
	@ColumnName(name = "dbId")
	@PrimaryKey
	@AutoIncrement
	public long dbId;
	/**
	 * 用户Id
	 */
	@ColumnName(name = "dbKuid")
	public long dbKuid;

	/**
	 * 消息时间（messageid + downloadtime）
	 */
	@ColumnName(name = "dbTime")
	public long dbTime;

	@ColumnName(name = "createtimeutc")
	public long createtimeutc;

	/**
	 * 消息Id
	 */
	@ColumnName(name = "messageid")
	public long messageid;

	/**
	 * 创建类型
	 */
	@ColumnName(name = "createtype")
	public int createtype;

	/**
	 * 消息类型
	 */
	@ColumnName(name = "messagetype")
	public int messagetype;

	/**
	 * 创建人Id
	 */
	@ColumnName(name = "createuserid")
	public long createuserid;

	/**
	 * 应用方类型
	 */
	@ColumnName(name = "apptype")
	public int apptype;

	/**
	 * 弹窗来源
	 */
	@ColumnName(name = "poptype")
	public int poptype;

	/**
	 * 模块
	 */
	@ColumnName(name = "module")
	public int module;

	/**
	 * createtime has no ColumnName annotation, unlike the fields around it, but it is still
	 * parcelled between module and downloadtime.
	 */
	public String createtime;
	/**
	 * 下载时间
	 */
	@ColumnName(name = "downloadtime")
	public long downloadtime;

	/**
	 * 状态 3：已读
	 */
	@ColumnName(name = "status")
	public int status;
	/**
	 * 接收对象 ， 1： 指向用户 ， 2 ：指向设备
	 */
	@ColumnName(name = "receiveobject")
	public int receiveobject;

	/**
	 * 消息标题
	 */
	@ColumnName(name = "title")
	public String title;

	/**
	 * 推送消息内容
	 */
	@ColumnName(name = "content")
	public String content;

	/**
	 * 跳转网页
	 */
	@ColumnName(name = "hyperlink")
	public String hyperlink;

	/**
	 * 图片地址
	 */
	@ColumnName(name = "imageurl")
	public String imageurl;

	/**
	 * 道路名称
	 */
	@ColumnName(name = "roadname")
	public String roadname;

	/**
	 * 创建人姓名
	 */
	@ColumnName(name = "createuser")
	public String createuser;
	/**
	 * 用户手机号
	 */
	@ColumnName(name = "usermobile")
	public String usermobile;
	
	/**
	 * The history readers rebuild messages by parsing this text, so the values callers get come
	 * from it rather than from the other columns, except status in the paged readers.
	 */
	@ColumnName(name = "strJson")
	public String strJson;
	
	//是否已上传给服务器
	@ColumnName(name = "isUp")
	public int isUp;
	
	//子类型分类，用于99、100类消息
	@ColumnName(name = "subtype")
	public int subtype;

	//分享地点内容
	public SharePoiParm poiMsg = new SharePoiParm();
	//分享线路内容
	public ShareRouteParm routeMsg = new ShareRouteParm();
	
	//操作内容
	public ShareOperateParm operateMsg = new ShareOperateParm();

	/**
	 * Shared place payload: target defaults to -1 and the strings to empty. The parcel order is
	 * name, poi, target, and the Parcel constructor below reads them back in that order.
	 */
	public static class SharePoiParm implements Parcelable {
		public String name;
		public String poi;
		public long target = -1;

		public SharePoiParm() {
			name = "";
			poi = "";
			target = -1;
		}

		public SharePoiParm(String _name, String _poi, long _target) {
			name = _name;
			poi = _poi;
			target = _target;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(poi);
			dest.writeLong(target);
		}

		/**
		 * Android needs this static CREATOR to read a Parcelable back; it delegates to the Parcel
		 * constructor.
		 */
		public static final Parcelable.Creator<SharePoiParm> CREATOR = new Parcelable.Creator<SharePoiParm>() {
			public SharePoiParm createFromParcel(Parcel in) {
				return new SharePoiParm(in);
			}

			@Override
			public SharePoiParm[] newArray(int size) {
				return new SharePoiParm[size];
			}
		};

		public SharePoiParm(Parcel in) {
			name = in.readString();
			poi = in.readString();
			target = in.readLong();
		}
	}

	/**
	 * Shared route payload: the three condition codes and target default to -1, and the strings to
	 * empty.
	 */
	public static class ShareRouteParm implements Parcelable {
		public String name;
		public String start;
		public String end;
		public String routePoint;
		public String avoidPoint;
		public int conditionCode;
		public int aviodCondition;
		public int forbidCondition;
		public long target;
		public String mapVer;
		
		public ShareRouteParm() {
			name = "";
			start = "";
			end = "";
			routePoint = "";
			avoidPoint = "";
			conditionCode = -1;
			aviodCondition = -1;
			forbidCondition = -1;
			target = -1;
			mapVer = "";
		}
		
		/**
		 * This constructor takes _mapVer before _target, while the parcel writes target before
		 * mapVer; the two orders are independent, so callers must follow this one.
		 */
		public ShareRouteParm(String _name, String _start, String _end, String _routePoint, String _avoidPoint,
				int _conditionCode, int _aviodCondition, int _forbidCondition,  String _mapVer, long _target) {
			name = _name;
			start = _start;
			end = _end;
			routePoint = _routePoint;
			avoidPoint = _avoidPoint;
			conditionCode = _conditionCode;
			aviodCondition = _aviodCondition;
			forbidCondition = _forbidCondition;
			target = _target;
			mapVer = _mapVer;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order must match the Parcel constructor field for field, so adding a field
		 * means changing both.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(start);
			dest.writeString(end);
			dest.writeString(routePoint);
			dest.writeString(avoidPoint);
			dest.writeInt(conditionCode);
			dest.writeInt(aviodCondition);
			dest.writeInt(forbidCondition);
			dest.writeLong(target);
			dest.writeString(mapVer);
		}

		public static final Parcelable.Creator<ShareRouteParm> CREATOR = new Parcelable.Creator<ShareRouteParm>() {
			public ShareRouteParm createFromParcel(Parcel in) {
				return new ShareRouteParm(in);
			}

			@Override
			public ShareRouteParm[] newArray(int size) {
				return new ShareRouteParm[size];
			}
		};

		public ShareRouteParm(Parcel in) {
			name = in.readString();
			start = in.readString();
			end = in.readString();
			routePoint = in.readString();
			avoidPoint = in.readString();
			conditionCode = in.readInt();
			aviodCondition = in.readInt();
			forbidCondition = in.readInt();
			target = in.readLong();
			mapVer = in.readString();
		}
	}
	
	/**
	 * content starts empty, but a null passed in, or one read from a parcel, stays null.
	 */
	public static class ShareOperateParm implements Parcelable {
		public String content = "";
		
		public ShareOperateParm() {
			
		}
		
		public ShareOperateParm(String _content) {
			content = _content;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(content);
		}

		public static final Parcelable.Creator<ShareOperateParm> CREATOR = new Parcelable.Creator<ShareOperateParm>() {
			public ShareOperateParm createFromParcel(Parcel in) {
				return new ShareOperateParm(in);
			}

			@Override
			public ShareOperateParm[] newArray(int size) {
				return new ShareOperateParm[size];
			}
		};

		public ShareOperateParm(Parcel in) {
			content = in.readString();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must mirror the Parcel constructor exactly; one mismatch shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(dbId);
		dest.writeLong(dbKuid);
		dest.writeLong(dbTime);
		dest.writeLong(createtimeutc);
		dest.writeLong(messageid);
		dest.writeInt(createtype);
	    dest.writeInt(messagetype);
	    dest.writeLong(createuserid);
	    dest.writeInt(apptype);
	    dest.writeInt(poptype);
	    dest.writeInt(module);
	    dest.writeString(createtime);
	    dest.writeLong(downloadtime);
	    dest.writeInt(status);
	    dest.writeInt(receiveobject);
	    dest.writeString(title);
	    dest.writeString(content);
	    dest.writeString(hyperlink);
	    dest.writeString(imageurl);
	    dest.writeString(roadname);
	    dest.writeString(createuser);
	    dest.writeString(usermobile);
	    dest.writeString(strJson);
	    dest.writeInt(isUp);
	    dest.writeInt(subtype);
	}

	public static final Parcelable.Creator<CldKMessage> CREATOR = new Parcelable.Creator<CldKMessage>() {
		public CldKMessage createFromParcel(Parcel in) {
			return new CldKMessage(in);
		}

		@Override
		public CldKMessage[] newArray(int size) {
			return new CldKMessage[size];
		}
	};

	/**
	 * A message built here has dbId 0, so saveMessageHistory treats it as new and computes its key
	 * and dbTime.
	 */
	public CldKMessage() {

	}

	/**
	 * Field initializers run before these reads, so the nested payload objects end up as fresh
	 * defaults.
	 */
	public CldKMessage(Parcel in) {
		dbId = in.readLong();
		dbKuid = in.readLong();
		dbTime = in.readLong();
		createtimeutc = in.readLong();
		messageid = in.readLong();
		createtype = in.readInt();
		messagetype = in.readInt();
		createuserid = in.readLong();
		apptype = in.readInt();
		poptype = in.readInt();
		module = in.readInt();
		createtime = in.readString();
		downloadtime = in.readLong();
		status = in.readInt();
		receiveobject = in.readInt();
		title = in.readString();
		content = in.readString();
		hyperlink = in.readString();
		imageurl = in.readString();
		roadname = in.readString();
		createuser = in.readString();
		usermobile = in.readString();
		strJson = in.readString();
		isUp = in.readInt();
		subtype = in.readInt();
	}
}
