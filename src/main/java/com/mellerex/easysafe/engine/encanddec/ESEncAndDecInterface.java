package com.mellerex.easysafe.engine.encanddec;

/**
 * Instances come from ESReflectTool.getEncAndDecInstance through a constructor taking Context, and
 * it returns null when the implementation class is absent, so check before use. Each cipher has a
 * Base64 and a Hex variant. Text from an encryptXForBase64 call must go back through the matching
 * decryptXForBase64, not the Hex one, since the two encodings differ. encryptBase64 and encryptHex
 * are plain encodings with no key.
 */
public interface ESEncAndDecInterface {

	/**
	 * DES对String数据进行处理,选择Base64方式来进行编码
	 * @param input 待加密字符串
	 * @param key 加密的键
	 * @return 加密后的字符串
	 */
	public String encryptDESForBase64(String input,String key);
	
	/**
	 * DES对String数据进行处理,选择Base64方式来进行解码
	 * @param input 待解密字符串
	 * @param key 解密的键
	 * @return 解密后的字符串
	 */
	public String decryptDESForBase64(String input,String key);
	
	/**
	 * DES对String数据进行处理,选择HexString方式来进行编码
	 * @param input 待加密字符串
	 * @param key 加密的键
	 * @return 加密后的字符串
	 */
	public String encryptDESForHex(String input,String key);
	
	/**
	 * DES对String数据进行处理,选择HexString方式来进行解码
	 * @param input 待解密字符串
	 * @param key 解密的键
	 * @return 解密后的字符串
	 */
	public String decryptDESForHex(String input,String key);
	
	/**
	 * 对String数据进行BASE64编码
	 * @param input 待编码字符串
	 * @return 编码后的字符串
	 */
	public String encryptBase64(String input);
	
	/**
	 * 对String数据进行BASE64解码
	 * @param input 待解码字符串
	 * @return 解码后的字符串
	 */
	public String decryptBase64(String input);
	
	/**
	 * 对String数据进行换成16进制数来进行编码
	 * @param input 待编码字符串
	 * @return 编码后的字符串
	 */
	public String encryptHex(String input);
	
	/**
	 * 对String数据进行16进制解码
	 * @param input 待解码字符串
	 * @return 解码后的字符串
	 */
	public String decryptHex(String input);
	
	/**
	 * AES对String数据进行处理,选择Base64方式来进行编码
	 * @param input 待加密字符串
	 * @param key 加密的键
	 * @return 加密后的字符串
	 */
	public String encryptAESForBase64(String input,String key);
	
	/**
	 * AES对String数据进行处理,选择Base64方式来进行解码
	 * @param input 待解密字符串
	 * @param key 解密的键
	 * @return 解密后的字符串
	 */
	public String decryptAESForBase64(String input,String key);

	/**
	 * AES对String数据进行处理,选择Hex方式来进行编码
	 * @param input 待加密字符串
	 * @param key 加密的键
	 * @return 加密后的字符串
	 */
	public String encryptAESForHex(String input,String key);

	/**
	 * AES对String数据进行处理,选择Hex方式来进行解码
	 * @param input 待解密字符串
	 * @param key 解密的键
	 * @return 解密后的字符串
	 */
	public String decryptAESForHex(String input,String key);
	
	/**
	 * RSA对String数据进行处理,选择Base64方式来进行编码
	 * @param input 待加密字符串
	 * @param key 加密的键
	 * @return 加密后的字符串
	 */
	public String encryptRSAForBase64(String input,String key);
	
	/**
	 * RSA对String数据进行处理,选择Base64方式来进行解码
	 * @param input 待解密字符串
	 * @param key 解密的键
	 * @return 解密后的字符串
	 */
	public String decryptRSAForBase64(String input,String key);
	
	/**
	 * RSA对String数据进行处理,选择Hex方式来进行编码
	 * @param input 待加密字符串
	 * @param key 加密的键
	 * @return 加密后的字符串
	 */
	public String encryptRSAForHex(String input,String key);
	
	/**
	 * RSA对String数据进行处理,选择Hex方式来进行解码
	 * @param input 待解密字符串
	 * @param key 解密的键
	 * @return 解密后的字符串
	 */
	public String decryptRSAForHex(String input,String key);
	
	/**
	 * MD5对String数据进行编码
	 * @param input 待加密字符串
	 * @return 加密后的字符串
	 */
	public String MD5(String input);
}
