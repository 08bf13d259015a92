/*
 * Parcelable data holder for one live broadcast record: channel URLs and stream, creator
 * department and user, teacher, cover, scene, password, counts, status codes and several long time
 * values. Every field is private and reached only through a getter and setter pair with no
 * validation, so any value set is kept as given. writeToParcel and the Parcel constructor move all
 * 32 fields in the same order with matching types, and CREATOR is the entry point Android uses to
 * rebuild an instance from a Parcel. A new field must be added to both methods at the same
 * position, or every following read picks up the wrong bytes.
 */
package com.melrotro.nsmartbookcase.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveBroadcastEntity implements Parcelable {

    /**
     * No-argument constructor. Every String field stays null and every numeric field stays 0 until
     * setters run.
     */
    public LiveBroadcastEntity() {
    }

    /**
     * Fields are declared in the same order that writeToParcel and the Parcel constructor use, so
     * a mismatch is easy to spot when reading both side by side.
     */
    private String channeM3u8Url;
    private String channeStream;
    private String createDeptId;
    /**
     * Held as a long, so it is parcelled with writeLong and readLong. Switching to an int call
     * would misalign every later field.
     */
    private long liveDate;
    private String createDeptName;
    private String liveDesc;
    private String channeUrl;
    private String createUserCode;
    private String liveName;
    private String createUserName;
    /**
     * maxViewer, linkMicLimit, validStatus, liveStatus and liveStuCount are the int fields, and
     * each uses writeInt and readInt.
     */
    private int maxViewer;
    private int linkMicLimit;
    private String teacherId;
    private String coverId;
    private String liveScene;
    private int validStatus;
    private long createTime;
    private String livePasswd;
    private String liveObject;
    private String id;
    private String channelId;
    private int liveStatus;
    private String teacherName;
    private String imgPath;
    private String skillName;
    private String vvid;
    private long liveStartTime;

    /**
     * Accessor for liveEndTime, whose field is declared just below. Its place in the source does
     * not affect the parcel, where the field sits between liveStartTime and liveDuration.
     */
    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    /**
     * Nothing in this class ties liveEndTime, liveStartTime and liveDuration together. Each is set
     * and parcelled on its own.
     */
    private long liveEndTime;
    private long liveDuration;
    private String coursewareId;
    /**
     * liveCount is a String while liveStuCount is an int, so they use different Parcel calls. A
     * caller that needs liveCount as a number must parse it.
     */
    private String liveCount;
    private int liveStuCount;

    public int getLiveStuCount() {
        return liveStuCount;
    }

    public void setLiveStuCount(int liveStuCount) {
        this.liveStuCount = liveStuCount;
    }

    public String getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(String liveCount) {
        this.liveCount = liveCount;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }


    public long getLiveDuration() {
        return liveDuration;
    }

    public void setLiveDuration(long liveDuration) {
        this.liveDuration = liveDuration;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }


    public String getChanneM3u8Url() {
        return channeM3u8Url;
    }

    public void setChanneM3u8Url(String channeM3u8Url) {
        this.channeM3u8Url = channeM3u8Url;
    }

    public String getChanneStream() {
        return channeStream;
    }

    public void setChanneStream(String channeStream) {
        this.channeStream = channeStream;
    }

    public String getCreateDeptId() {
        return createDeptId;
    }

    public void setCreateDeptId(String createDeptId) {
        this.createDeptId = createDeptId;
    }

    public long getLiveDate() {
        return liveDate;
    }

    public void setLiveDate(long liveDate) {
        this.liveDate = liveDate;
    }

    public String getCreateDeptName() {
        return createDeptName;
    }

    public void setCreateDeptName(String createDeptName) {
        this.createDeptName = createDeptName;
    }

    public String getLiveDesc() {
        return liveDesc;
    }

    public void setLiveDesc(String liveDesc) {
        this.liveDesc = liveDesc;
    }

    public String getChanneUrl() {
        return channeUrl;
    }

    public void setChanneUrl(String channeUrl) {
        this.channeUrl = channeUrl;
    }

    public String getCreateUserCode() {
        return createUserCode;
    }

    public void setCreateUserCode(String createUserCode) {
        this.createUserCode = createUserCode;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public int getMaxViewer() {
        return maxViewer;
    }

    public void setMaxViewer(int maxViewer) {
        this.maxViewer = maxViewer;
    }

    public int getLinkMicLimit() {
        return linkMicLimit;
    }

    public void setLinkMicLimit(int linkMicLimit) {
        this.linkMicLimit = linkMicLimit;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getLiveScene() {
        return liveScene;
    }

    public void setLiveScene(String liveScene) {
        this.liveScene = liveScene;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLivePasswd() {
        return livePasswd;
    }

    public void setLivePasswd(String livePasswd) {
        this.livePasswd = livePasswd;
    }

    public String getLiveObject() {
        return liveObject;
    }

    public void setLiveObject(String liveObject) {
        this.liveObject = liveObject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channeM3u8Url);
        dest.writeString(this.channeStream);
        dest.writeString(this.createDeptId);
        dest.writeLong(this.liveDate);
        dest.writeString(this.createDeptName);
        dest.writeString(this.liveDesc);
        dest.writeString(this.channeUrl);
        dest.writeString(this.createUserCode);
        dest.writeString(this.liveName);
        dest.writeString(this.createUserName);
        dest.writeInt(this.maxViewer);
        dest.writeInt(this.linkMicLimit);
        dest.writeString(this.teacherId);
        dest.writeString(this.coverId);
        dest.writeString(this.liveScene);
        dest.writeInt(this.validStatus);
        dest.writeLong(this.createTime);
        dest.writeString(this.livePasswd);
        dest.writeString(this.liveObject);
        dest.writeString(this.id);
        dest.writeString(this.channelId);
        dest.writeInt(this.liveStatus);
        dest.writeString(this.teacherName);
        dest.writeString(this.imgPath);
        dest.writeString(this.skillName);
        dest.writeString(this.vvid);
        // The three long time values are written back to back. All three have the same type, so
        // reading them in a different order would swap start, end and duration with no error.
        dest.writeLong(this.liveStartTime);
        dest.writeLong(this.liveEndTime);
        dest.writeLong(this.liveDuration);
        dest.writeString(this.coursewareId);
        dest.writeString(this.liveCount);
        dest.writeInt(this.liveStuCount);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The Parcel carries no field
     * names, so position and type alone decide which value lands in which field.
     */
    protected LiveBroadcastEntity(Parcel in) {
        // For example, the first readString returns what writeToParcel wrote first, channeM3u8Url,
        // and the fourth read, a readLong, returns liveDate.
        this.channeM3u8Url = in.readString();
        this.channeStream = in.readString();
        this.createDeptId = in.readString();
        this.liveDate = in.readLong();
        this.createDeptName = in.readString();
        this.liveDesc = in.readString();
        this.channeUrl = in.readString();
        this.createUserCode = in.readString();
        this.liveName = in.readString();
        this.createUserName = in.readString();
        this.maxViewer = in.readInt();
        this.linkMicLimit = in.readInt();
        this.teacherId = in.readString();
        this.coverId = in.readString();
        this.liveScene = in.readString();
        this.validStatus = in.readInt();
        this.createTime = in.readLong();
        this.livePasswd = in.readString();
        this.liveObject = in.readString();
        this.id = in.readString();
        this.channelId = in.readString();
        this.liveStatus = in.readInt();
        this.teacherName = in.readString();
        this.imgPath = in.readString();
        this.skillName = in.readString();
        this.vvid = in.readString();
        this.liveStartTime = in.readLong();
        this.liveEndTime = in.readLong();
        this.liveDuration = in.readLong();
        this.coursewareId = in.readString();
        this.liveCount = in.readString();
        this.liveStuCount = in.readInt();
    }

    /**
     * Android uses this to rebuild instances. The Parcelable contract requires the name CREATOR
     * and the static final modifiers.
     */
    public static final Creator<LiveBroadcastEntity> CREATOR = new Creator<LiveBroadcastEntity>() {
        @Override
        public LiveBroadcastEntity createFromParcel(Parcel source) {
            return new LiveBroadcastEntity(source);
        }

        @Override
        public LiveBroadcastEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new LiveBroadcastEntity[size];
        }
    };
}
