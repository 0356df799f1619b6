package com.elvenor.advlib.__remote__.utils.reflect;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FieldHelperTest {
    static class Holder {
        private final int count = 3;
        private final String name = "player";
        private static Long sStatic = 7L;
    }

    @Test
    public void readsTheFieldFoundByItsType() throws Exception {
        Holder holder = new Holder();
        assertEquals("player", FieldHelper.on(holder, String.class).getFieldValue());
        assertEquals("player", FieldHelper.on(Holder.class.getName(), "java.lang.String").getFieldValue(holder));
        assertEquals(Long.valueOf(7L), FieldHelper.on(Holder.class, Long.class).getFieldValue());
        assertNull(FieldHelper.on(holder, Double.class).getField());
        assertNull(FieldHelper.on(holder, Double.class).getFieldValue());
    }
}
