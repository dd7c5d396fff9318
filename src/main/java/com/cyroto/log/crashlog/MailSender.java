/*
 * Sends one message, built from a MailSenderInfo, with a plain-text body and file attachments
 * through JavaMail. sendMail sends only when authentication is requested. It builds a Session from
 * the info's properties and a MyAuthenticator holding the user name and password, puts the body
 * and one part per attachment path into a MimeMultipart, and sends it with Transport. It returns
 * true after a send, and false when authentication was not requested or a MessagingException
 * occurred.
 */
package com.cyroto.log.crashlog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSender
{
    public boolean sendMail(MailSenderInfo mailInfo)
    {
        Properties pro = mailInfo.getProperties();
        // 如果需要身份认证，则创建一个密码验证器
        if (mailInfo.isValidate())
        {
            MyAuthenticator authenticator  =new MyAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
            // 根据邮件会话属性和密码验证器构造一个发送邮件的session
            Session sendMailSession = Session.getInstance(pro, authenticator);
            try
            {
                // 根据session创建一个邮件消息
                Message mailMessage = new MimeMessage(sendMailSession);
                // 创建邮件发送者地址
                InternetAddress from = new InternetAddress(mailInfo.getFromAddress());
                // 设置邮件消息的发送者
                mailMessage.setFrom(from);
                // 创建邮件的接收者地址，并设置到邮件消息中
                InternetAddress to = new InternetAddress(mailInfo.getToAddress());
                mailMessage.setRecipient(Message.RecipientType.TO, to);
                // 设置邮件消息的主题
                mailMessage.setSubject(mailInfo.getSubject());
                // 设置邮件消息发送的时间
                mailMessage.setSentDate(new Date());
                // 设置邮件消息的主要内容
                String mailContent = mailInfo.getContent();
                // MimeMultipart类是一个容器类，包含MimeBodyPart类型的对象
                Multipart mainPart = new MimeMultipart();
                // 创建一个包含正文内容的MimeBodyPart
                MimeBodyPart html = new MimeBodyPart();
                // 设置正文内容
                html.setText(mailContent);
                mainPart.addBodyPart(html);

                //添加附件
                String[] fileArray = mailInfo.getAttachFileNames();
                // Each path becomes its own body part backed by a FileDataSource; the array must
                // not be null.
                for (String filePath : fileArray) {
                    MimeBodyPart attachment = new MimeBodyPart();
                    // 添加附件的内容
                    FileDataSource fds = new FileDataSource(new File(filePath));

                    // 附件数据源
                    DataHandler dh = new DataHandler(fds);
                    attachment.setDataHandler(dh);
                    try {
                        // 附件名称，中文乱码问题
                        attachment.setFileName(MimeUtility.encodeText(fds.getName(),"utf-8", null));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        attachment.setFileName(fds.getName());
                    }

                    mainPart.addBodyPart(attachment);
                    // 将MimeMultipart对象设置为邮件内容
                    mailMessage.setContent(mainPart);
                }

                // saveChanges updates the message headers to match the multipart content before
                // Transport.send connects with the session's properties and authenticator.
                mailMessage.saveChanges();
                // 发送邮件
                Transport.send(mailMessage);
                return true;
            }
            catch (MessagingException ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }
    /**
     * The Session calls this when the SMTP server asks for a login; it returns the stored user
     * name and password on every call.
     */
    class MyAuthenticator extends Authenticator{
        String userName=null;
        String password=null;

        public MyAuthenticator(String username, String password) {
            this.userName = username;
            this.password = password;
        }
        protected PasswordAuthentication getPasswordAuthentication(){
            return new PasswordAuthentication(userName, password);
        }
    }
}
