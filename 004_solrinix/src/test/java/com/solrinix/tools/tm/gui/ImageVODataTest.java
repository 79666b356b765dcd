/*
 * Checks that the nine-argument ImageVOData constructor takes its third argument as the item type
 * and keeps the picture bytes it is given.
 */
package com.solrinix.tools.tm.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ImageVODataTest {

    @Test
    void keepsThePictureGivenToTheConstructor() {
        byte[] pic = {1, 2, 3};
        ImageVOData vo = new ImageVOData(1, 2, 30, 40, "logo", "Dialog", 10, 0, pic);
        assertEquals(30, vo.getVotype());
        assertArrayEquals(pic, vo.getPics());
    }
}
