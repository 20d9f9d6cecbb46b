/*
 * Helpers for the Turing AI layer: they read a required string from the app's manifest meta-data,
 * turn music and story results into JL_Music entries, and gather candidate tracks for a request.
 * searchMusicOrStory sends the same text query ten times through TuringAsrImpl and parses each
 * reply with NluUtil. Each reply is converted and collected in one shared list. When the tenth
 * entry is in, the original track is put first, the list goes through
 * CommonUtil.removeNullOrRepeat onto the speech result, and the listener is called.
 */
package com.jieli.JLTuringAi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jieli.JLTuringAi.wifi.asr.TuringAsrImpl;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.MusicFunc;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 图灵工具类
 *
 */
public class Apputil {

    private static String tag = Apputil.class.getName();

    /**
     * 获取应用的MetaData
     *
     * @param context 上下文
     * @param name    MetaData名称
     * @return MetaData
     */
    public static String getMetaData(Context context, String name) {
        // A null context throws rather than returning empty text, so callers need a context first.
        if (context == null) {
            throw new RuntimeException("请先将SpeechAiManager初始化");
        }
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only a package that cannot be found yields an empty string; a missing entry throws
            // further down.
            return "";
        }
        // Bundle.getString gives null for a missing key and for a non-string value, such as a
        // number in the manifest. Both cases, like a missing bundle or an empty value, end in the
        // exception below.
        String metaData = appInfo.metaData == null ? null : appInfo.metaData.getString(name);
        if (TextUtils.isEmpty(metaData))
            throw new RuntimeException("获取" + name + "失败，请配置key");
        return metaData;
    }

    /**
     * Copies title, singer as artist, url and id. A null input gives null, which the search
     * collector turns into an empty JL_Music.
     */
    public static   JL_Music convertToJlMusic(MusicFunc musicFunc){
        if(musicFunc == null){
            Debug.e(tag,"musicFunc is null  ");
            return null;
        }
        JL_Music music = new JL_Music();
        music.setTitle(musicFunc.getTitle());
        music.setArtist(musicFunc.getSinger());
        music.setUrl(musicFunc.getUrl());
        music.setId(musicFunc.getId());
        return music;
    }

    /**
     * Same as the music overload, except that the author becomes the artist and the duration is
     * also copied.
     */
    public static JL_Music convertToJlMusic(StoryFunc storyFunc){
        if(storyFunc == null){
            Debug.e(tag,"storyFunc is null  ");
            return null;
        }
        JL_Music music = new JL_Music();
        music.setTitle(storyFunc.getTitle());
        music.setArtist(storyFunc.getAuthor());
        music.setUrl(storyFunc.getUrl());
        music.setId(storyFunc.getId());
        music.setDuration(storyFunc.getDuration());
        return music;
    }

    /**
     * 搜索音乐或故事
     * @param turingAsrImpl  图灵未端
     * @param sourceMusic   语音产生的初始音乐
     * @param musicName     语音产生的搜索字段
     * @param speechAiResult   语音识别结果
     * @param resultListener 监听器
     */
    public static void  searchMusicOrStory(final TuringAsrImpl turingAsrImpl, final JL_Music sourceMusic, final String musicName, final SpeechAiResult speechAiResult, final INluHandler.HandlerResultListener resultListener){
        // Shared by the ten callbacks and used as their lock. Before deduplication it holds eleven
        // entries: the source track plus one per reply.
        final List<JL_Music> jl_musics = new ArrayList<>();
        // Start time, read only by the elapsed-time log.
        final long beginDate =  new Date().getTime();
        // Without a source track that has a URL, no request is sent and the result goes back
        // unchanged, with no instruction set.
        if (sourceMusic == null || TextUtils.isEmpty(sourceMusic.getUrl())) {
            resultListener.onResult(speechAiResult);
            return;
        }
        // Instruction 31 is set before any request, so it stays on the result whatever the replies
        // bring.
        speechAiResult.setInstruction(new Instruction(31));
        // Ten identical requests are issued. Their replies may arrive in any order, so the number
        // of entries, not their order, decides when the list is complete.
        for (int i = 0 ; i < 10; i++){
            turingAsrImpl.startAsrByText(musicName, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    addJL_Music(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Debug.i(tag, "requestSemantic  onSuccess----------------");
                    // An answer without a body, one that does not parse, or one of another domain
                    // counts as an empty result, so the ten answers are always collected.
                    if (response.body() == null) {
                        addJL_Music(null);
                        return;
                    }
                    // parseAiWifiNluResult returns a non-null holder, so only its parse result and
                    // domain need the null checks below.
                    NluResult<AIWifiResult> result = NluUtil.parseAiWifiNluResult(response.body().string());
                    if (result.getParseResult() == null || result.getParseResult().getDomain() == null){
                       addJL_Music(null);
                        Debug.w("sen","api get music failed----->"+musicName);
                    }else {
                        if (result.getParseResult().getDomain() instanceof MusicFunc){
                            addJL_Music(convertToJlMusic((MusicFunc)result.getParseResult().getDomain()));
                        }else if (result.getParseResult().getDomain() instanceof StoryFunc){
                            addJL_Music(convertToJlMusic((StoryFunc)result.getParseResult().getDomain()));
                        }else {
                            addJL_Music(null);
                        }
                    }
                }

                // 收齐10次结果后，把初始音乐放在首位并回调；十个回调共用 jl_musics 这一把锁
                private void  addJL_Music(JL_Music jl_music){
                    synchronized (jl_musics) {
                        // Nulls become empty JL_Music placeholders, so each reply adds exactly one
                        // entry and the size counts replies.
                        jl_musics.add(jl_music == null ? new JL_Music() : jl_music);
                        // After the tenth reply the size is 10 and this branch runs. Inserting the
                        // source track at index 0 puts it ahead of every search result.
                        if (jl_musics.size() > 9) {
                            jl_musics.add(0,sourceMusic);
                            speechAiResult.setObject(CommonUtil.removeNullOrRepeat(jl_musics));
                            Debug.i(tag,"耗时："+ (new Date().getTime() - beginDate));
                            resultListener.onResult(speechAiResult);
                        }
                    }
                }
            });

        }
    }



}
