// Stand-in for the maker's file-browse SDK (not published): storage and folder-read events.
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileObserver {
    void OnFlayCallback(boolean isSupport);

    void onSdCardStatusChange(List<SDCardBean> sdCardBeans);

    void onFileReadStart();

    void onFileReceiver(List<FileStruct> list);

    void onFileReadFailed(int code);

    void onFileReadStop(boolean isRootDir);
}
