package com.vallavel.nicezu.activity;

/**
 * Login and register: SelfInformationActivity already hosts LoginFragment for the title 登录.
 */
public class LoginAndRegisterActivity extends SelfInformationActivity {
}
