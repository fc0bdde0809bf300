/*
 * Sends ShowToast with the text hi and checks that it is the last toast shown, without calling
 * initGame first.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ShowToast shows Unity's text as a Toast. */
public class ShowToastTest extends AppTestBase {
    @Test
    public void showToastShowsText() throws Throwable {
        unity("ShowToast hi");
        assertEquals("hi", d.toasts.get(d.toasts.size() - 1));
    }
}
