/*
 * Emails one crash-log file as an attachment through an SMTP account with login, set by the
 * constants below. run checks its inputs and hands off to log2Network, which fills a
 * MailSenderInfo and passes it to MailSender.sendMail. Exceptions on the way are printed and
 * swallowed, so the thread running the task does not receive them.
 */
package com.cyroto.log.crashlog;

import android.content.Context;

public class CrashLogTask implements Runnable {

    private Context mContext = null;
    private String logFileName = null;

    private final String MAIL_SERVER_HOST = "smtp.163.com";
    private final String MAIL_SERVER_PORT = "25";
    private final String MAIL_USE_NAME = "crashlog@mail.example";
    private final String MAIL_PASS_WORD = "YOUR_MAIL_PASSWORD";
    private final String MAIL_SUBJECT = "MapCloudLog";

    private String emailAddress ="";

    public CrashLogTask(Context context, String fileName, String emailAddress) {
        mContext = context;
        logFileName = fileName;
        this.emailAddress = emailAddress;
    }

    @Override
    public void run() {
        // A null file name is what CrashLogger passes when saving the log failed; in that case, or
        // when no recipient is set, nothing is sent.
        if (mContext == null || logFileName == null) {
            return;
        }
        if (emailAddress == null || emailAddress.isEmpty()) {
            return;
        }
        try {
            log2Network(logFileName, emailAddress);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void log2Network(String attachmentPath, String emailAddress) {
        try {
            // 定义发送邮件的信息
            MailSenderInfo mailInfo = new MailSenderInfo();
            mailInfo.setMailServerHost(MAIL_SERVER_HOST);
            mailInfo.setMailServerPort(MAIL_SERVER_PORT);
            mailInfo.setValidate(true);
            mailInfo.setUserName(MAIL_USE_NAME);
            mailInfo.setPassword(MAIL_PASS_WORD);
            // 发件人
            mailInfo.setFromAddress(MAIL_USE_NAME);
            // 收件人
            mailInfo.setToAddress(emailAddress);
            // 邮件主题
            mailInfo.setSubject(MAIL_SUBJECT);
            // 邮件正文
            mailInfo.setContent(MAIL_SUBJECT);
            // 添加附件地址
            String[] attachFileNames = new String[1];
            // Exactly one attachment: the crash file whose path came from the constructor.
            attachFileNames[0] = attachmentPath;
            mailInfo.setAttachFileNames(attachFileNames);
            // 传递对象
            MailSender sms = new MailSender();
            sms.sendMail(mailInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
