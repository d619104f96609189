package com.mellerex.easysafe.engine.verificationcode;

/**
 * The pattern verification-code tool's type, loaded by ESReflectTool.getVerificationCodeInstance.
 * Nothing calls a member on it.
 */
public interface ESVerificationCodeInterface {
}
