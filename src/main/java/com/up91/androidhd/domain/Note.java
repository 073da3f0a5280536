/*
 * Note represents a study note on a question, built by a Gson that reads the server's
 * Microsoft-style dates. It wraps the note endpoints: saving a note, listing the user's own notes,
 * listing other users' notes on a question, and liking (digg) a note. listAllNotesByQuestion
 * combines two requests so the user's own note comes first. Save results go through
 * ResultExtractor, while digg uses the three-way Result flag decoded in extractTriologicResult.
 */
package com.up91.androidhd.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.androidhd.common.connect.HeaderParams;
import com.up91.androidhd.common.connect.UPServer;
import com.up91.androidhd.domain.util.ResultExtractor;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.exception.OperationFailException;
import com.up91.common.android.json.MSStyleDateDeserializer;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学习笔记业务类 
 */
public class Note {

    private static final int SUCC_FLAG = 3;

    private static final int DONE_ALREADY_FLAG = 2;

    private static final int NO_EXISTED_FLAG = 1;

    /**
     * 笔记ID
     */
    @SerializedName("Id")
    private int id;
    /**
     * 笔记作者的用户ID
     */
    @SerializedName("UserId")
    private int userId;
    /**
     * 题目ID
     */
    @SerializedName("QuestionId")
    private int questionId;
    /**
     * 笔记作者的昵称
     */
    @SerializedName("NickName")
    private String nickName;
    /**
     * 笔记内容
     */
    @SerializedName("Content")
    private String content;
    /**
     * 赞的数目
     */
    @SerializedName("DiggCount")
    private int digCount;

    @SerializedName("CreateTime")
    private Date createTime;

    /**
     * 获取笔记ID
     */
    public int getId() {
        return id;
    }

    /**
     * 获取用户ID
     */
    public int getUserId() {
        return userId;
    }

    /**
     * 获取题目ID
     */
    public int getQuestionId() {
        return questionId;
    }

    /**
     * 获取用户昵称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取笔记内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取赞的数目
     */
    public int getDigCount() {
        return digCount;
    }

    /**
     * 获取创建时间
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 构造函数
     */
    public Note(int questionId, String content) {
        super();
        // Only questionId and content are set; id, userId, nickName and the rest stay at their
        // defaults until a note is deserialized, which matters for digg.
        this.questionId = questionId;
        this.content = content;
    }

    /**
     * Reads the integer Result from the reply; a reply that is not a JSON object or lacks Result
     * raises NullDataException before any flag is checked. A repeat returns false rather than
     * throwing, so the caller can tell an earlier like from a new one. Flag 1 throws
     * OperationFailException, and any unlisted flag throws NullDataException.
     */
    private static boolean extractTriologicResult(String json) {
        int resultFlag = 1;
        try {
            resultFlag = new JSONObject(json).getInt("Result");
        } catch (Exception e) {
            throw new NullDataException();
        }
        switch (resultFlag) {
        case SUCC_FLAG:
            // 成功
            return true;
        case DONE_ALREADY_FLAG:
            // 重复操作
            return false;
        case NO_EXISTED_FLAG:
            // 操作的对象不存在
            throw new OperationFailException("你要顶的笔记不存在");
        default:
            // 未知错误
            throw new NullDataException();
        }
    }

    private static List<Note> from(String json) {
        TypeToken<List<Note>> token = new TypeToken<List<Note>>() {
        };
        // Registering the deserializer is what lets CreateTime become a Date; a new Gson is built
        // on every call.
        Gson g = new GsonBuilder().registerTypeAdapter(Date.class, new MSStyleDateDeserializer()).create();
        return g.fromJson(json, token.getType());
    }

    /** 客户端只使用 对象的submit方法来提交即可 */
    @Deprecated
    public static boolean submit(int questionId, String content) {
        Params params = new Params();
        params.put("questionId", questionId);
        params.put("content", content);

        Params headerParams = new Params();
        headerParams.put("Catalory", HeaderParams.Category.note);
        headerParams.put("Action", HeaderParams.Action.save);
        headerParams.put("value", questionId);

        // Sends the same request as the instance submit below.
        String json = UPServer.getServer().doPost("/%d/note/save", params, headerParams);
        return ResultExtractor.extractBoolResult(json);
    }

    /**
     * 发布笔记
     */
    public boolean submit() {
        Params params = new Params();
        params.put("questionId", this.questionId);
        params.put("content", this.content);

        Params headerParams = new Params();
        headerParams.put("Catalory", HeaderParams.Category.note);
        headerParams.put("Action", HeaderParams.Action.save);
        headerParams.put("value", this.questionId);

        String json = UPServer.getServer().doPost("/%d/note/save", params, headerParams);
        // The boolean comes from ResultExtractor; the note's own id is not updated from the reply.
        return ResultExtractor.extractBoolResult(json);
    }

    /**
     * 查看当前用户的习题笔记列表
     */
    public static List<Note> listMyNotes(int pageIndex, int pageSize) {
        Params params = new Params();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Uses the same endpoint as getMyNote but pages by index and size instead of filtering by
        // question.
        String json = UPServer.getServer().doPost("/%d/note/list", params);
        return from(json);
    }

    /**
     * 获取自己所发布的学习笔记
     */
    public static Note getMyNote(int questionId) {
        Params params = new Params();
        params.put("questionId", questionId);
        String json = UPServer.getServer().doPost("/%d/note/list", params);
        List<Note> list = from(json);
        Note note = null;
        // Only the first element is taken; a null or empty list gives null, meaning the user has
        // no note on this question.
        if (list != null && 1 <= list.size()) {
            note = list.get(0);
        }
        return note;
    }

    /**
     * 获取其它人关于这个习题所发表的学习笔记
     */
    public static List<Note> listOthersNotes(int questionId, int count) {
        Params params = new Params();
        params.put("questionId", questionId);
        params.put("count", count);
        String json = UPServer.getServer().doPost("/%d/note/other/list", params);
        return from(json);
    }

    /**
     * 顶一下这条笔记
     */
    public boolean digg() {
        Params params = new Params();
        // The liked note is identified by its question and author id, so the note must come from a
        // server listing; one built by the constructor has userId 0.
        params.put("questionId", this.questionId);
        params.put("noteUserId", this.userId);
        String json = UPServer.getServer().doPost("/%d/note/digg", params);
        return extractTriologicResult(json);
    }

    /**
     * 根据问题的ID查询全部笔记，自己的笔记排在最前
     */
    public static List<Note> listAllNotesByQuestion(int questionId, int othersCount) {
        // The two requests run in sequence, and an exception from either one propagates before
        // anything is returned.
        Note myNote = getMyNote(questionId);
        List<Note> othersNotes = listOthersNotes(questionId, othersCount);
        LinkedList<Note> result = new LinkedList<Note>();
        // The result is always a new non-null list, empty when neither request found notes. For
        // example, an own note plus 3 others gives 4 entries, with the own one at index 0.
        if (myNote != null) {
            result.add(0, myNote);
        }
        if (othersNotes != null && othersNotes.size() > 0) {
            result.addAll(othersNotes);
        }
        return result;
    }
}
