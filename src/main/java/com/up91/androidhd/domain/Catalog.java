/*
 * Catalog models one node of the question-bank tree as Gson builds it. It derives new, right,
 * wrong and accuracy figures from the raw server counters. Its static calls fetch child catalogs,
 * per-catalog statistics and question id lists from UPServer. Root-level listings go through a
 * two-level cache keyed by the current course and bank, while deeper levels are always fetched
 * fresh. The static sCurrExerciseMode is shared by every instance and decides which count
 * getTotalCountByScope returns and which resultMode getQuestionIdsByCatalogScope requests, so it
 * must be set before either is called.
 */
package com.up91.androidhd.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.androidhd.common.UPApp;
import com.up91.androidhd.common.connect.UPServer;
import com.up91.androidhd.domain.util.ResultExtractor;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 题库分类对象
 */
public class Catalog implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Sent unchanged as the count parameter of both question-list requests below; the shown code
     * never substitutes another count there.
     */
    private static final int MAX_QUESTION_COUNT = -1;
    /**
     * Name given to the copy made by generateMockCatalog.
     */
    private static final String SUMMARY_TITLE = "本章所有";
    /**
     * 题目练习模式
     */
    public static CatalogScope sCurrExerciseMode = CatalogScope.NEW;
    /**
     * The fields down to hasChildren are filled by Gson from the JSON keys named in each
     * SerializedName; after parsing, only setName, generateMockCatalog and loadStatistics change
     * any of them.
     */
    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String name;
    @SerializedName("TC")
    private int totalCount;// 问题数量
    @SerializedName("OC")
    private int objectiveCount;// 客观题数量
    @SerializedName("DC")
    private int doneCount;// 已做题目数量
    @SerializedName("DOC")
    private int doneObjectiveCount;// 已做客观题数量
    @SerializedName("DOCC")
    private int doneObjectiveCorrectCount;// 已做客观题(正确)数量
    @SerializedName("DSCC")
    private int doneSubjectiveCorrectCount;// 已做主观题(正确)数量
    @SerializedName("HasChildren")
    private boolean hasChildren;
    private static final String CACHE_NAME = "RootCatalog";
    /**
     * Holds the root catalog list for each course and bank pair; only list(0) reads or fills it.
     */
    private static final ICache<String, List<Catalog>> sCache;

    /**
     * 初始化根目录缓存
     */
    static {

        // Runs once when the class is loaded, so UPApp.getInstance() must already return the
        // application. The disk part of the cache lives under the app cache directory, and the
        // builder is given a memory limit of 5.
        String rootCachePath =  UPApp.getInstance().getCacheDir().getPath()+File.separator;
        sCache = new CacheBuilder<String, List<Catalog>>().setCacheName(CACHE_NAME).setDiskPath(rootCachePath)
                .setMemMaxSize(5).setType(CacheBuilder.CacheType.DEFAULT_L2).create();
    }

    /**
     * 获得目录id
     */
    public int getId() {
        return id;
    }

    /**
     * 获得目录名称
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获得目录下题目总数
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 已做题目数量
     */
    public int getDoneCount() {
        return doneCount;
    }

    public int getNewCount() {
        // Unanswered questions; for example, totalCount 20 and doneCount 5 give 15.
        return totalCount - doneCount;
    }

    /**
     * 正确数量
     */
    public int getRightCount() {
        // Correct answers across both question kinds; getWrongCount, getCorrectInPercent and the
        // RIGHT scope all build on this value.
        return doneObjectiveCorrectCount + doneSubjectiveCorrectCount;
    }

    public int getWrongCount() {
        // Everything done but not correct; for example, doneCount 10 with 4 objective and 3
        // subjective correct gives 10 - 7 = 3.
        return getDoneCount() - getRightCount();
    }

    /**
     * 获得正确率
     */
    public float getCorrectInPercent() {
        // Percentage of done questions answered correctly; for example, 6 right of 8 done gives
        // 75.0. The zero check keeps a catalog with nothing done at 0.0 instead of dividing by
        // zero.
        return doneCount == 0 ? 0.0F : getRightCount() * 100.0F / doneCount;
    }

    /**
     * 以下是历史遗留
     */
    @Deprecated
    public int getDoneObjectiveCorrectCount() {
        return doneObjectiveCorrectCount;
    }

    @Deprecated
    public int getDoneSubjectiveCorrectCount() {
        return doneSubjectiveCorrectCount;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    /**
     * 复制当前目录，并将名称设为 "本章所有"
     */
    @Deprecated
    public Catalog generateMockCatalog() {
        Catalog catalog = null;
        try {
            // clone is the shallow Object copy allowed by the Cloneable marker, so id and all
            // counters carry over while name and hasChildren are replaced. If cloning throws, the
            // exception is printed and null is returned.
            catalog = (Catalog) this.clone();
            catalog.name = SUMMARY_TITLE;
            // Clearing hasChildren makes the copy a leaf even when this catalog has children.
            catalog.hasChildren = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catalog;
    }

    /**
     * 获取依据当前练习模式决定的题目总数
     */
    public int getTotalCountByScope() {
        // Maps the shared mode to the matching count; for example, in WRONG mode with 10 done and
        // 7 right this returns 3.
        switch (sCurrExerciseMode) {
            case RIGHT:
                return getRightCount();
            case NEW:
                return getNewCount();
            case DONE:
                return getDoneCount();
            case WRONG:
                return getWrongCount();
            case ALL:
                return getTotalCount();
            default:
                return 0;
        }
    }

    /**
     * 获取收藏题目的id列表
     */
    public static List<Integer> getFavorQuestionIds(int catalogId,int count) {
        Params params = new Params();
        params.put("catalogId", catalogId);
        params.put("count", count);
        String jsonStr = UPServer.getServer().doGet("/%d/mark/list", params);
        return ResultExtractor.extractQuestionIds(jsonStr);
    }

    /**
     * 获取题库模式下的所有单元id列表
     */
    public static List<Integer> getQuestionIdsAll(int catalogId) {
        Params params = new Params();
        params.put("catalogId", catalogId);
        params.put("bankId", BankType.getCurrId());
        params.put("count", MAX_QUESTION_COUNT);
        // The scope is fixed to ALL here, whatever sCurrExerciseMode holds.
        params.put("resultMode", CatalogScope.ALL);
        String jsonStr = UPServer.getServer().doGet("/%d/usercatalog/question/list", params);
        return ResultExtractor.extractQuestionIds(jsonStr);
    }


    /**
     * 根据当前练习模式，从后台获取对应的单元id列表
     */
    public static List<Integer> getQuestionIdsByCatalogScope(int catalogId) {
        Params params = new Params();
        params.put("catalogId", catalogId);
        params.put("bankId", BankType.getCurrId());
        params.put("count", MAX_QUESTION_COUNT);
        // Unlike getQuestionIdsAll, the result mode follows the shared sCurrExerciseMode, so the
        // ids returned change when the mode does.
        params.put("resultMode", sCurrExerciseMode);
        String jsonStr = UPServer.getServer().doGet("/%d/usercatalog/question/list", params);
        return ResultExtractor.extractQuestionIds(jsonStr);
    }

    /**
     * 根据目录id来获取某一层目录下的所有单元列表，根目录走缓存
     */
    public static List<Catalog> list(int catalogId) {
        // Any non-zero id goes straight to the server and is never cached; its result, possibly
        // null or empty, is returned as is.
        if (catalogId != 0) {
            return listFromRemote(catalogId);
        }
        // Id 0 is the root. The cache is looked up under the current course and bank, so switching
        // either one uses a different entry.
        List<Catalog> catalogs = sCache.get(genKey());
        if (catalogs != null) {
            return catalogs;
        }
        catalogs = listFromRemote(catalogId);
        // Only a non-empty root list is cached and returned, so the root is never cached empty; a
        // null or empty reply ends in NullDataException.
        if (catalogs != null && catalogs.size() > 0) {
            sCache.put(genKey(), catalogs);
            return catalogs;
        }

        throw new NullDataException();
    }

    /**
     * genKey 利用当前的课程id和题库id 来做缓存的唯一标识
     */
    private static String genKey() {
        // For example, course 12 and bank 3 give the key "12_3".
        return Course.getCurrID() + "_" + BankType.getCurrId();
    }

    /**
     * 获取后台的目录数据
     */
    public static List<Catalog> listFromRemote(int catalogId) {
        Params params = new Params();
        params.put("bankId", BankType.getCurrId());
        params.put("catalogId", catalogId);
        String json = UPServer.getServer().doGet("/%d/usercatalog/list", params);
        // The anonymous TypeToken subclass keeps the generic List<Catalog> type, so Gson builds
        // Catalog elements rather than maps.
        TypeToken<List<Catalog>> token = new TypeToken<List<Catalog>>() {
        };
        return new Gson().fromJson(json, token.getType());
    }

    /**
     * 加载某一目录的统计信息，只负责从服务器取得数据，不负责更新缓存内容
     */
    public static Catalog loadStatistics(int catalogId) {
        Params params = new Params();
        params.put("bankId", BankType.getCurrId());
        params.put("catalogId", catalogId);
        String json = UPServer.getServer().doGet("/%d/usercatalog/questiontype/list", params);
        Catalog catalog = new Gson().fromJson(json, Catalog.class);
        // Overwrites whatever id the statistics JSON held with the requested id; the returned
        // object is not written into sCache.
        catalog.id = catalogId;
        return catalog;
    }

    /**
     * 枚举了练习模式下取题的类型，toString 返回序号供请求参数使用
     */
    public enum CatalogScope {
        /**
         * toString yields the ordinal, so declaration order sets the request value: ALL 0, NEW 1,
         * DONE 2, RIGHT 3, WRONG 4. Reordering or inserting constants changes what is sent.
         */
        ALL, NEW, DONE, RIGHT, WRONG;
        public String toString() {
            return String.valueOf(ordinal());
        }
    }

}
