/*
 * Persists a single string in a file under the app's private files directory and reads it back.
 * saveData passes the text through DataEncoder, writes each character of the result as a
 * space-separated binary number, and overwrites the file. readData reverses those steps with
 * fromBinary and DataEncoder.decode. hasData and readUsers both rely on readData: the first
 * deletes a file that cannot be read back, and the second splits the stored text on '#'.
 */
package com.gartetra.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DataStore {
    
    private String dirPath = "";
    private String fileName = "";
    private File dirFile;
    private File dataFile;
    public DataStore(Context context) {
        // The file name is appended to this directory path to form dataFile, so both paths are
        // fixed once per instance.
        dirPath = context.getFilesDir().getAbsolutePath() + "/lx/data/";
        fileName = "lx_users.dat";
        dirFile = new File(dirPath);
        dataFile = new File(dirPath + fileName);
    }

    /**
     * Writes each UTF-16 char as its base-2 value with no leading zeros, followed by one space, so
     * "AB" (65, 66) becomes "1000001 1000010 ".
     */
    public String toBinary(String str) {
        char[] strChar = str.toCharArray();
        String result = "";
        if(!"".equals(str)){ //是否空字符串
            for (char element : strChar) {
                result +=Integer.toBinaryString(element)+" ";
            }

        }
        return result;
    }

    public void saveData(String bruteMd5, String pwd, String sign,String str) {
        String source = "".equals(str) ? bruteMd5 + pwd + sign : str;//str为空时拼接前三个参数
        String encryptData= DataEncoder.encode(source.getBytes());//编码数据
        encryptData = toBinary(encryptData);//转换数据为二进制文件
        // The directory is created on the first save because FileOutputStream does not create
        // missing parent directories.
        if(!dirFile.exists()){//判断文件是否存在，不存在执行创建
            dirFile.mkdirs();
        }
        try {
            // The stream is opened without append mode, so each save replaces the previous content
            // entirely; a failed write is only logged.
            FileOutputStream fos = new FileOutputStream(dataFile);//创建对应路径的文件输出流
            byte[] bytes = encryptData.getBytes();
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public boolean hasData() {
        String decryptData = null;
        // readData returns null on any failure, including a missing file or content that cannot be
        // decoded, and that null decides whether the file is kept.
        if(dataFile.exists()) {
            decryptData = readData();
        }
        if(dataFile.exists() && decryptData != null) {
            return true;
        } else {
            if(dataFile.exists() && decryptData == null) {
                dataFile.delete(); // 删除无法解密的文件
            }
            return false;
        }
    }
    
    public String readData() {
        String decryptData = "";
        try (FileInputStream fis = new FileInputStream(dataFile);
             InputStreamReader isr = new InputStreamReader(fis);//喂入低消耗带缓冲器（BufferedReader）
             BufferedReader br = new BufferedReader(isr)) {
            StringBuffer sb = new StringBuffer();
            String text = "";
            // Lines are joined without separators; saveData writes no line breaks, so the stored
            // content is a single line.
            while((text = br.readLine() )!= null) {//首行存在保存在text中，不存在赋值都为空（忽略空行）
                sb.append(text);//追加内容
            }
            decryptData = sb.toString();//二进制存放文件
            decryptData = fromBinary(decryptData);//转码成char文件
            decryptData = DataEncoder.decode(decryptData);//字符串
        } catch (Exception e) {
            e.printStackTrace();
            decryptData = null; // 无法读取或解码
        }
        return decryptData;
    }

    public String fromBinary(String bytes)   
    {           String[] st = bytes.split(" ");         // 按照空格把整串数字分组   

        StringBuilder sb = new StringBuilder();        
        for(String chars:st){            char[] cs = chars.toCharArray();            int idx = 0;            int sum = 0;            for(int i=cs.length-1;i>=0;i--){                
            // Each group is read most significant bit first: for "1000001" the first digit is
            // shifted left by 6 and the last by 0, giving 64+1=65, 'A'. The trailing space left by
            // toBinary adds no group because split drops trailing empty strings.
            sum += ((int)cs[idx++] - 48) << i;            }            sb.append((char)sum);        }        
        return sb.toString();
    }
    public Map<String, String> readUsers() {
        Map<String, String> userMap = new HashMap<String, String>();
        try {
            // 获得留存的用户名
            String users = readData();
            // If readData returned null, split throws and the catch returns an empty map;
            // otherwise "a#b" yields {user0=a, user1=b}.
            String[] userList = users.split("#");
            for(int i = 0; i < userList.length; i++) {
                userMap.put("user" + i, userList[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userMap;
    }
}
