package com.up91.androidhd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.up91.androidhd.common.tool.Validator;
import com.up91.common.android.exception.OperationFailException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void validatorRules() {
        Validator v = new Validator();
        assertFalse(v.validateUsername(""));
        assertEquals("账号不能为空", v.getResult());
        assertFalse(v.validateUsername("ab"));
        assertEquals("帐号长度应该在3~30之间", v.getResult());
        assertFalse(v.validateUsername("learner.example.com"));
        assertEquals("你的帐号的邮箱格式有误，请检查", v.getResult());
        assertTrue(v.validateUsername("learner@example.com"));

        assertFalse(v.validatePassword(null));
        assertEquals("密码不能为空", v.getResult());
        assertFalse(v.validatePassword("1234567890123"));
        assertEquals("密码长度应该在7~12之间", v.getResult());
        assertTrue(v.validatePassword("1234567"));

        assertFalse(v.validateNickName(""));
        assertEquals("昵称不能为空", v.getResult());
        assertFalse(v.validateNickName("abc"));
        assertEquals("昵称长度应该在4～20位之间,一个汉字占两位", v.getResult());
        assertTrue(v.validateNickName("张三"));
    }

    @Test
    public void registerThenLogInAndWrongPasswordFails() {
        User registered = User.register("new." + System.nanoTime() + "@example.com", "passw0rd", "新同学");
        assertEquals("新同学", registered.getNickName());
        User user = User.login(registered.getUserName(), "passw0rd");
        assertSame(user, User.getUser());
        assertEquals(registered.getUserId(), user.getUserId());
        User.clearCurrUser();
        assertNull(User.getUser());
        try {
            User.login(registered.getUserName(), "wrong-pass");
            fail();
        } catch (OperationFailException e) {
            assertNull(User.getUser());
        }
    }

    @Test
    public void rememberedLoginIsEncryptedAndCleared() {
        User user = User.login(StandIn.CLASSMATE, StandIn.CLASSMATE_PASSWORD);
        user.save(context);
        assertFalse(context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("password", "")
                .contains(StandIn.CLASSMATE_PASSWORD));
        User.UserInfo info = User.read(context);
        assertEquals(StandIn.CLASSMATE, info.username);
        assertEquals(StandIn.CLASSMATE_PASSWORD, info.password);
        assertTrue(User.UserInfo.isAutoLogin(context));
        User.UserInfo.setAutoLogin(context, false);
        assertFalse(User.UserInfo.isAutoLogin(context));
        User.clearUserInfo(context);
        assertNull(User.read(context));
    }
}
