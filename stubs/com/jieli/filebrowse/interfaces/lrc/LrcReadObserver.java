// Stand-in for the maker's file-browse SDK (not published): lyrics-read events.
package com.jieli.filebrowse.interfaces.lrc;

public interface LrcReadObserver {
    void onLrcReadStart();

    void onLrcReadStop(String filePath);

    void onLrcReadFailed(int code);
}
