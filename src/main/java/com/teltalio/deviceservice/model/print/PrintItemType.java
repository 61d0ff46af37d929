/*
 * Lists the kinds of print lines in a fixed order and maps integer codes to them.
 */
package com.teltalio.deviceservice.model.print;

public enum PrintItemType {
    TITLE, 
    CONTENT, 
    LINE, 
    SIGNAREA, 
    TIP, 
    SPACE, 
    END;
    /**
     * Codes 0 to 6 follow declaration order and so match ordinal(); any other code, e.g. 9 or -1,
     * falls back to CONTENT.
     */
    public static PrintItemType getPrintItemType(int value) {
        PrintItemType type = CONTENT;
        switch (value) {
            case 0:
                type = TITLE;
                break;
            case 1:
                type = CONTENT;
                break;
            case 2:
                type = LINE;
                break;
            case 3:
                type = SIGNAREA;
                break;
            case 4:
                type = TIP;
                break;
            case 5:
                type = SPACE;
                break;
            case 6:
                type = END;
                break;
            default:
                type = CONTENT;
                break;
        }
        return type;
    }
}
