package com.cytavio.app.utils.idcard;

import com.cytavio.app.utils.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ID-number rule the real-name screens check through TextUtil.isIDNOLegal. */
@RunWith(RobolectricTestRunner.class)
public class IDValidatorTest {

    @Test
    public void acceptsAValidNumber() {
        assertTrue(TextUtil.isIDNOLegal("11010519491231002X"));
    }

    @Test
    public void refusesWrongCheckDigitBirthDateOrRegion() {
        assertFalse("check digit", TextUtil.isIDNOLegal("110105194912310021"));
        assertFalse("30 February", TextUtil.isIDNOLegal("110105194902300020"));
        assertFalse("future birth", TextUtil.isIDNOLegal("110105209912310029"));
        assertFalse("region 99", TextUtil.isIDNOLegal("990105194912310023"));
    }
}
