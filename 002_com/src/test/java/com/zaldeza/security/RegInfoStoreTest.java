/*
 * Checks RegInfoStore on a registration file in a JUnit temporary directory. A missing file is
 * refused with SecurityException. A row written with writeContent is read back into a UserInfoData
 * by another store on the same file.
 */
package com.zaldeza.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solrinix.purview.data.UserInfoData;

class RegInfoStoreTest {

    @Test
    void missingRegistrationFileIsRefused(@TempDir Path dir) {
        RegInfoStore store = new RegInfoStore(new File(dir.toFile(), "usun.rgs"));

        SecurityException ex = assertThrows(SecurityException.class,
                () -> store.fetchRegisterInfo(new UserInfoData()));
        assertEquals("找不到注册文件", ex.getMessage());
    }

    @Test
    void registrationRowIsCopiedIntoTheUserInfo(@TempDir Path dir) throws Exception {
        RegInfoStore store = new RegInfoStore(new File(dir.toFile(), "usun.rgs"));
        // A sixteen-value row; the expected strings below match its integers 1, 5 and 6 at indexes
        // 4, 6 and 14.
        Vector row = new Vector(Arrays.asList(Boolean.FALSE, null, null, "CODE", 1, "有效期 {0}-{1}",
                5, null, null, null, 2, 3, 4, "00-11", 6, "A6"));
        store.writeContent(new Vector(Arrays.asList(row)), false);

        UserInfoData info = new UserInfoData();
        // A new store instance reads the file written above.
        new RegInfoStore(new File(dir.toFile(), "usun.rgs")).fetchRegisterInfo(info);
        assertEquals("1", info.getString("reg.expire"));
        assertEquals("5", info.getString("reg.loginUserCnt"));
        assertEquals("6", info.getString("reg.A6UserCnt"));
        // reg.A6Modules is expected as "0".
        assertEquals("0", info.getString("reg.A6Modules"));
    }
}
