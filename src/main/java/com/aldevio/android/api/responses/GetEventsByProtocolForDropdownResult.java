/*
 * Maps a response whose JSON object is keyed by the strings "0" to "10" onto eleven Protocol
 * fields, one per key, each with a title entry and a value entry. toString gives the first entry's
 * title text. A status and a selected event id sit beside the entries, and the id starts at -1.
 */
package com.aldevio.android.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetEventsByProtocolForDropdownResult {

    @Expose
    @SerializedName("0")
    Protocol _0;
    @Expose
    @SerializedName("1")
    Protocol _1;
    @Expose
    @SerializedName("2")
    Protocol _2;
    @Expose
    @SerializedName("3")
    Protocol _3;
    @Expose
    @SerializedName("4")
    Protocol _4;
    @Expose
    @SerializedName("5")
    Protocol _5;
    @Expose
    @SerializedName("6")
    Protocol _6;
    @Expose
    @SerializedName("7")
    Protocol _7;
    @Expose
    @SerializedName("8")
    Protocol _8;
    @Expose
    @SerializedName("9")
    Protocol _9;
    @Expose
    @SerializedName("10")
    Protocol _10;
    int status;
    /**
     * Holds -1 until setSelectedEventId is called, as no other code shown here changes it.
     */
    int selectedEventId = -1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Protocol get_0() {
        return _0;
    }

    public void set_0(Protocol _0) {
        this._0 = _0;
    }

    @Override
    public String toString() {
        // Needs _0 to be set, because it is read without a check. Returns "" when _0 has no title
        // or that title has no text; for example {"0":{"title":{}}} gives "".
        return (_0.title != null && _0.title.title != null) ? _0.title.title : "";
    }

    public Protocol get_1() {
        return _1;
    }

    public void set_1(Protocol _1) {
        this._1 = _1;
    }

    public Protocol get_2() {
        return _2;
    }

    public void set_2(Protocol _2) {
        this._2 = _2;
    }

    public Protocol get_3() {
        return _3;
    }

    public void set_3(Protocol _3) {
        this._3 = _3;
    }

    public Protocol get_4() {
        return _4;
    }

    public void set_4(Protocol _4) {
        this._4 = _4;
    }

    public Protocol get_5() {
        return _5;
    }

    public void set_5(Protocol _5) {
        this._5 = _5;
    }

    public Protocol get_6() {
        return _6;
    }

    public void set_6(Protocol _6) {
        this._6 = _6;
    }

    public Protocol get_7() {
        return _7;
    }

    public void set_7(Protocol _7) {
        this._7 = _7;
    }

    public Protocol get_8() {
        return _8;
    }

    public void set_8(Protocol _8) {
        this._8 = _8;
    }

    public Protocol get_9() {
        return _9;
    }

    public void set_9(Protocol _9) {
        this._9 = _9;
    }

    public Protocol get_10() {
        return _10;
    }

    public void set_10(Protocol _10) {
        this._10 = _10;
    }

    public int getSelectedEventId() {
        return selectedEventId;
    }

    public void setSelectedEventId(int selectedEventId) {
        this.selectedEventId = selectedEventId;
    }

    public class Protocol {

        @Expose
        @SerializedName("title")
        public Title title;
        @Expose
        @SerializedName("value")
        public Value value;
        public Integer id;

        @Override
        public String toString() {
            // Uses the same empty-string fallback as the outer toString, but checks this entry
            // instead of _0.
            return (title != null && title.title != null) ? title.title : "";
        }

    }

    public class Title {

        public String title;
        public String value;
        public Integer id;

        @Override
        public String toString() {
            // Returns the raw title, which can be null, where Protocol.toString would give "".
            return title;
        }
    }

    public class Value {

        public String title;
        public String value;
        public Integer id;

    }

}
