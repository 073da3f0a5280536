/*
 * Course handles the course list, joining and join checks against UPServer, and remembers the
 * current course id and name in a SharedPreferences file named "course". getCurrID and getCurrName
 * read that stored pair only when Config.isPacket() is true; otherwise they return fixed values
 * from Config, so saveCurrentCourse only matters in packet mode. Join replies are JSON arrays
 * whose first element's JoinStatus code is mapped through OpenStatus or JoinStatus, and any code
 * other than 3 becomes a BizException carrying that status message. A static listener set lets
 * other code react to a course switch, but nothing here calls notifyCourseChanged, so callers must
 * do it after changing the course.
 */
package com.up91.androidhd.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.androidhd.common.UPApp;
import com.up91.androidhd.common.config.Config;
import com.up91.androidhd.common.connect.HeaderParams;
import com.up91.androidhd.common.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.helper.SPrefHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程业务类 
 */
public class Course {

    private static final String COURSE = "course";
    /**
     * LinkedHashSet keeps registration order for notification and ignores a listener added twice,
     * which register reports by returning false.
     */
    private static Set<OnCourseChangedListener> sOnCourseChangedListeners = new LinkedHashSet<OnCourseChangedListener>();

    public interface OnCourseChangedListener {
        public void onCourseChanged();
    }

    public static final String CURR_COURSE_ID = "currentCourseId";
    public static final String CURR_COURSE_NAME = "currentCourseName";

    private static SPrefHelper courseHelper;

    public static boolean registerOnCourseChangedListener(OnCourseChangedListener listener) {
        return sOnCourseChangedListeners.add(listener);
    }

    public static boolean unregisterOnCourseChangedListener(OnCourseChangedListener listener) {
        return sOnCourseChangedListeners.remove(listener);
    }

    public static void notifyCourseChanged() {
        // Iterates the live set, so a listener must not register or unregister inside
        // onCourseChanged; doing so would break the loop with a ConcurrentModificationException.
        for (OnCourseChangedListener listener : sOnCourseChangedListeners) {
            listener.onCourseChanged();
        }
    }

    private static SPrefHelper getSP() {
        // Created lazily on first use, so the application from UPApp is needed only when a course
        // value is read or written.
        if (courseHelper == null) {
            courseHelper = new SPrefHelper(UPApp.getInstance(), COURSE);
        }
        return courseHelper;
    }

    /**
     * 课程Id
     */
    @SerializedName("Id")
    private int id;
    /**
     * 课程名称
     */
    @SerializedName("Title")
    private String title;
    /**
     * 课程图标地址
     */
    @SerializedName("Logo")
    private String logoAddress;
    /**
     * 价格
     */
    @SerializedName("Price")
    private float price;
    /**
     * 机构ID
     */
    @SerializedName("OrganId")
    private int organId;
    /**
     * 机构名称
     */
    @SerializedName("OrganTitle")
    private String organName;
    /** 是否需要审核 */
    @SerializedName("NeedAudit")
    private boolean isAudit;
    /** 课程描述 */
    @SerializedName("Description")
    private String description;

    /**
     * 获取课程Id
     */
    public int getId() {
        return id;
    }
    /**
     * 获取课程名称
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoAddress() {
        return logoAddress;
    }

    public float getPrice() {
        return price;
    }

    public int getOrganId() {
        return organId;
    }

    public String getOrganName() {
        return organName;
    }

    public boolean isAudit() {
        return isAudit;
    }

    public static List<Course> getCourses() {
        // Returns null when the reply is empty or when the request or parsing throws, so callers
        // must handle null rather than an empty list.
        List<Course> courses = null;
        try {
            Params params = new Params();
            params.put("courseIds", Config.getId());
            String result = UPServer.getServer().doPost("/course/list", params);
            if (!TextUtils.isEmpty(result)) {
                TypeToken<List<Course>> token = new TypeToken<List<Course>>() {
                };
                courses = new Gson().fromJson(result, token.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courses;
    }


    /**
     * 加入课程
     */
    private static boolean openCourse(int courseId) {
        Params params = new Params();
        params.put("courseIds", courseId);
        params.put("platCode", Config.ORIGIN);

        Params headerParams = new Params();
        headerParams.put("Catalory", HeaderParams.Category.course);
        headerParams.put("Action", HeaderParams.Action.open);
        // The headers mark the request with the course category, the open action and the course
        // id.
        headerParams.put("value", courseId);

        String result = UPServer.getServer().doPost("/course/join", params, headerParams);
        boolean isJoined = false;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                // A missing JoinStatus defaults to 1, which maps to INVALID, so an incomplete
                // reply counts as a failed join rather than success.
                int openStatus = jsonArray.getJSONObject(0).optInt("JoinStatus", 1);
                OpenStatus status = OpenStatus.getOpenStatus(openStatus);
                // Code 2 (VALIDATING) and unknown codes also throw. For example, a pending audit
                // reaches the caller as a BizException with the awaiting-review message; only code
                // 3 returns true.
                if (OpenStatus.JOINED != status) {
                    throw new BizException(status.msg);
                } else {
                    isJoined = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isJoined;
    }

    /**
     * 判断这个课程是否已经加入
     */
    private static boolean checkCourseHasJoined(int courseId) {
        Params params = new Params();
        params.put("courseIds", courseId);

        String result = UPServer.getServer().doPost("/course/hasjoined", params);
        boolean isJoined = false;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                // Same reply shape as openCourse. Here code 2 has no JoinStatus and falls to
                // NOT_JOINED, so only 3 counts as joined and everything else throws with the
                // not-joined message.
                int joinStatus = jsonArray.getJSONObject(0).optInt("JoinStatus", 1);
                JoinStatus status = JoinStatus.getJoinStatus(joinStatus);
                if (JoinStatus.JOINED != status) {
                    throw new BizException(status.msg);
                } else {
                    isJoined = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isJoined;
    }

    /**
     * 自动验证
     */
    public static boolean autoVerify() {
        int courseId = Course.getCurrID();
        // A current id of 0 means no course is chosen, so no request is made; otherwise a
        // BizException from the check reaches the caller.
        return courseId == 0 ? false : checkCourseHasJoined(courseId);
    }

    /**
     * 加入课程，返回是否加入成功
     */
    public static boolean checkCourseHasJoin(int courseId) {
        boolean isJoined = false;
        try {
            // Performs the join through openCourse, not the hasjoined check, and catches every
            // exception, so a BizException message is lost and the caller sees only false.
            isJoined = openCourse(courseId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isJoined;

    }

    /**
     * 加入课程，成功后保存为当前课程
     */
    public static boolean checkCourseHasJoinAndOpen(Course course) {
        boolean isJoined = false;
        try {
            isJoined = openCourse(course.getId());
            if (isJoined) {
                // The course is stored as current only after a confirmed join; listeners are not
                // notified here.
                saveCurrentCourse(course.getId(), course.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isJoined;
    }

    private static String generateKey(String key) {
        // Returns the key unchanged, so the stored keys are exactly CURR_COURSE_ID and
        // CURR_COURSE_NAME.
        return key;
    }

    /**
     * 保存当前课程
     */
    public static void saveCurrentCourse(int courseId, String courseName) {
        // Id and name are written as two separate entries and are never checked against each
        // other.
        getSP().put(generateKey(CURR_COURSE_ID), courseId);
        getSP().put(generateKey(CURR_COURSE_NAME), courseName);
    }

    /**
     * 获取当前课程id
     */
    public static int getCurrID() {
        // In packet mode the id saved by saveCurrentCourse is used; otherwise Config's own id is
        // returned, whatever was saved.
        return Config.isPacket() ? getSP().getInt(generateKey(CURR_COURSE_ID)) : Config.getId();
    }

    /**
     * 获取当前课程名称
     */
    public static String getCurrName() {
        // Mirrors getCurrID: the saved name is used only in packet mode, and Config.COURSE_NAME
        // otherwise.
        return !Config.isPacket() ? Config.COURSE_NAME : getSP().getString(generateKey(CURR_COURSE_NAME));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Course course = (Course) o;

        // Equality and the hash rest on id alone, so two Course objects with the same id but
        // different titles or prices are equal and collide in sets.
        return id == course.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Course [id=" + id + ", title=" + title + ", logoAddress=" + logoAddress + ", price=" + price
                + ", oranId=" + organId + ", organName=" + organName + ", isAudit=" + isAudit + ", description="
                + description + "]";
    }

    enum OpenStatus {
        /**
         * Codes are the JoinStatus values of the join reply; msg is the text passed to
         * BizException.
         */
        INVALID(1, "加入错误，课程不可用。"), VALIDATING(2, "已经加入，待审核"), JOINED(3, "加入成功");

        public int code;
        public String msg;

        OpenStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public static OpenStatus getOpenStatus(int code) {
            // Linear search over three constants; any code not listed, such as 0 or 4, yields
            // INVALID.
            for (OpenStatus status : OpenStatus.values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return OpenStatus.INVALID;
        }
    }

    enum JoinStatus {
        /**
         * Only codes 1 and 3 are defined for the hasjoined reply.
         */
        NOT_JOINED(1, "未加入此课程"), JOINED(3, "加入成功");

        public int code;
        public String msg;

        JoinStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public static JoinStatus getJoinStatus(int code) {
            // Any code other than 3, including 2, yields NOT_JOINED.
            for (JoinStatus status : JoinStatus.values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return JoinStatus.NOT_JOINED;
        }
    }

}
