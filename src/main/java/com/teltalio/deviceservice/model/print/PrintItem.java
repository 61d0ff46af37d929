/*
 * A serializable print entry with a type (CONTENT by default), an optional name and a value. A
 * Bitmap value is stored as PNG bytes so it survives serialization, and getValue turns the bytes
 * back into a Bitmap.
 */
package com.teltalio.deviceservice.model.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PrintItem implements Serializable {
    public PrintItemType type = PrintItemType.CONTENT;
    public String name;
    public Object value;

    public PrintItem() {
    }

    public PrintItem(PrintItemType type) {
        this.type = type;
    }

    public PrintItem(PrintItemType type, Object Value) {
        this.type = type;
        this.value = setValue(Value);
    }

    public PrintItem(PrintItemType type, String name, Object Value) {
        this.type = type;
        this.name = name;
        this.value = setValue(Value);
    }

    public PrintItem(Serializable Value) {
        this.value = setValue(Value);
    }

    public PrintItem(String name, Object Value) {
        this.name = name;
        this.value = setValue(Value);
    }

    /**
     * Only a Bitmap or Serializable argument changes value; anything else, including null, leaves
     * the previous value, which is also what is returned.
     */
    public Serializable setValue(Object v) {
        if (v instanceof Bitmap) {
            Bitmap bmp = (Bitmap) v;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            value = bytes;
        } else if (v instanceof Serializable) {
            value = v;
        }
        return (Serializable) value;
    }

    public Object getValue() {
        // Any byte[] value is decoded, so a plain byte array comes back as a Bitmap, or as null
        // when it is not an image.
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return value;
    }
}
