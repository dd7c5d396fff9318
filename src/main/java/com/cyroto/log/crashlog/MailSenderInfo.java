/*
 * Mutable holder for one mail with attachments: the SMTP server and port, sender and recipient,
 * login, subject, body and attachment paths. getProperties turns the server part into
 * java.util.Properties for a JavaMail session, and the rest is reached through plain getters and
 * setters.
 */
package com.cyroto.log.crashlog;

import java.util.Properties;

/**
 * 发送一封带附件邮件所需的信息
 */
public class MailSenderInfo {
    private String mailServerHost;
    /**
     * The port is kept as a string and stays "25" until setMailServerPort is called.
     */
    private String mailServerPort = "25";
    private String fromAddress;
    private String toAddress;
    private String userName;
    private String password;
    /**
     * When true, getProperties sets mail.smtp.auth to "true", so the session expects to log in
     * with userName and password.
     */
    private boolean validate;
    private String subject;
    private String content;
    /**
     * Starts as an empty array rather than null; the setter keeps the array it is given, so the
     * caller can still change its entries later.
     */
    private String[] attachFileNames = new String[0];

    /**
     * JavaMail 会话属性：SMTP 服务器、端口、是否认证
     */
    public Properties getProperties() {
        Properties p = new Properties();
        // Properties is a Hashtable, which rejects null values, so mailServerHost must be set
        // before this call or put throws NullPointerException.
        p.put("mail.smtp.host", mailServerHost);
        p.put("mail.smtp.port", mailServerPort);
        p.put("mail.smtp.auth", validate ? "true" : "false");
        return p;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String[] getAttachFileNames() {
        return attachFileNames;
    }

    public void setAttachFileNames(String[] attachFileNames) {
        this.attachFileNames = attachFileNames;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
