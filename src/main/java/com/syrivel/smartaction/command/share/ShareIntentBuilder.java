/*
 * Builds a chooser intent that shares text by email from a share node read out of XML. The
 * SHAREACTIONS child is scanned for the first shareAction whose protocol is email and whose type
 * has its required attribute. A message action supplies subject and body directly. A template
 * action fills a localized .template file with XML data serialized from the shared contents file,
 * then strips the HTML to plain text. If no action qualifies or the template content is absent,
 * the chooser is still built, with an empty subject, body and title.
 */
package com.syrivel.smartaction.command.share;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

import timber.log.Timber;

/**
 * Class able to build an Intent to share by mail.<br>
 * It takes a XMLNode, finds the first valid share action and generate and intent from this one.
 * This intent can be launched with Activity.startActivity();
 */
@Deprecated
public class ShareIntentBuilder {
    @Deprecated
    public static Intent buildByShareNode(Context context, XMLNode shareNode) {
        // Only the unique SHAREACTIONS child is examined; other children of shareNode play no
        // part.
        return buildShareByMailIntent(context, shareNode.getUniqueChildNodesByTag("SHAREACTIONS"));
    }

    /**
     * Find and construct a valid share by mail intent from share action node
     *
     * @param context   app context
     * @param shareNode node tag "SHAREACTIONS"
     * @return share by mail intent based on the first valid share action otherwise returns intent with empty data
     */
    private static Intent buildShareByMailIntent(Context context, XMLNode shareNode) {
        XMLNode shareAction = getShareActionByMailNode(shareNode.getChildNodesByTag("shareAction"));
        MessageToShare messageToShare = null;
        // Message is tried first. A valid action whose type is neither message nor template, but
        // which has a template attribute, passes isAValidAction yet fails both branches and ends
        // in the empty fallback.
        if (shareAction != null && isMessageAction(shareAction)) {
            Timber.d("action is message");
            messageToShare = getMessageToShare(shareAction);
        } else if (shareAction != null && isTemplateAction(shareAction)) {
            String template = shareAction.getAttribute(ShareActionAttribute.TEMPLATE.getName());
            // The template must be listed in the contents file; otherwise messageToShare stays
            // null and the fallback applies.
            if (DataToXmlSerializer.isContentIncluded(context, template)) {
                messageToShare = getMessageToShareFromTemplate(context, shareNode, shareAction, template);
            } else {
                Timber.e("%s not in asset content.xml", template);
            }
        } else {
            Timber.e("share action is not valid");
        }

        // Guarantees non-null strings for the chooser, so the caller always gets an intent.
        if (messageToShare == null) {
            //fallback
            messageToShare = new MessageToShare("", "", "");
        }

        return Intent.createChooser(NavigationIntentFactory.buildTextShareRequest(messageToShare.getSubject(), messageToShare.getSpanned()), messageToShare.getChooserMessage());
    }

    private static MessageToShare getMessageToShare(XMLNode shareAction) {
        // The chooser title is the label on the action's parent, the SHAREACTIONS node, while the
        // template path below reads it from the node one level higher.
        String chooserMessage = shareAction.getParent().getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareAction.getAttribute(ShareActionAttribute.SUBJECT.getName());
        String body = shareAction.getAttribute(ShareActionAttribute.MESSAGE.getName());
        return new MessageToShare(chooserMessage, subject, body);
    }

    private static MessageToShare getMessageToShareFromTemplate(Context context, XMLNode shareNode, XMLNode shareAction, String template) {
        String chooserMessage = shareNode.getParent().getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareAction.getAttribute(ShareActionAttribute.SUBJECT.getName());

        // A null locale code is passed, so the serializer gets no explicit locale; the template
        // file itself is read through the localized reader.
        String templateXmlData = getXmlDataFromContents(context, template, null);
        String templateContent = SherpaFileUtils.readLocalizedReleaseFileContent(context, template + ".template");
        XMLTemplate xmlTemplate = new XMLTemplate(templateContent, templateXmlData);
        String templateFilled = xmlTemplate.generateContent(context);
        // Html.fromHtml turns the filled template into styled text, and toString keeps only its
        // characters, so tags are dropped.
        String body = Html.fromHtml(templateFilled).toString();
        return new MessageToShare(chooserMessage, subject, body);
    }

    private static boolean isTemplateAction(XMLNode shareAction) {
        return shareAction.getAttribute(ShareActionAttribute.TYPE.getName()).equals(ShareActionsType.TEMPLATE.getName());
    }

    /**
     * Repeats the message-attribute check from isAValidAction, so the message branch needs both
     * the type and the body.
     */
    private static boolean isMessageAction(XMLNode shareAction) {
        return shareAction.getAttribute(ShareActionAttribute.TYPE.getName()).equals(ShareActionsType.MESSAGE.getName()) &&
                shareAction.hasAttribute(ShareActionAttribute.MESSAGE.getName());
    }

    /**
     * Browses all childs to find a first valid share action. Valid means :<br>
     * <ul>
     * <li><code>protocol</code> attribute = <code>email</code></li>
     * <li>If type = message, must have a <code>message</code> attribute</li>
     * <li>If type = template, must have a <code>template</code> attribute</li>
     * </ul>
     *
     * @param shareActions node tag "shareAction"
     * @return first valid share action or <code>null</code> if not found
     */
    private static XMLNode getShareActionByMailNode(List<XMLNode> shareActions) {
        // Order matters: with two email actions, the first valid one in document order wins.
        for (XMLNode shareAction : shareActions) {
            if (isAValidAction(shareAction)) {
                return shareAction;
            }
        }

        return null;
    }

    private static boolean isAValidAction(XMLNode shareAction) {
        boolean hasValidAttributes = false;
        boolean isMail = shareAction.getAttribute(ShareActionAttribute.PROTOCOL.getName()).equals("email");
        boolean isMessage = shareAction.getAttribute(ShareActionAttribute.TYPE.getName()).equals(ShareActionsType.MESSAGE.getName());

        // Any type other than message is held to the template rule: type=template with a template
        // attribute passes, and type=message without a message attribute fails.
        if (isMessage) {
            hasValidAttributes = shareAction.hasAttribute(ShareActionAttribute.MESSAGE.getName());
            if (!hasValidAttributes) {
                Timber.e("ShareAction is a message, it should have a message attribute");
            }
        } else {
            hasValidAttributes = shareAction.hasAttribute(ShareActionAttribute.TEMPLATE.getName());
            if (!hasValidAttributes) {
                Timber.e("ShareAction is a template, it should have a template attribute");
            }
        }

        if (hasValidAttributes && isMail) {
            Timber.i("ShareAction OK");
        }

        // Both conditions are needed: a well-formed action with protocol sms returns false, though
        // it logs no error.
        return isMail && hasValidAttributes;
    }


    /**
     * Returns null on any failure or when the content is not found, because every Throwable is
     * caught and logged as a warning.
     */
    private static String getXmlDataFromContents(Context context, String contentName, String localeCode) {
        String res = null;
        try {
            String contentsXmlData = SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));

            String content = DataToXmlSerializer.locateContent(contentName, contentsXmlData);
            // An empty located content skips serialization and leaves res null.
            if (content.length() > 0) {
                long start = System.currentTimeMillis();

                Timber.d("Xml data generation (XmlPullParser): " + contentName + " - " + (System.currentTimeMillis() - start));

                DataToXmlSerializer dataConverter = new DataToXmlSerializer();
                res = dataConverter.serializeIntoXml(
                        context,
                        content,
                        localeCode);
            }
        } catch (Throwable t) {
            Timber.w(t, "Unable to extract xml data from contents.xml");
        }
        return res;
    }

    /**
     * Attribute names read from a shareAction node or its ancestors.
     */
    private enum ShareActionAttribute {
        LABEL("label"),
        MESSAGE("message"),
        PROTOCOL("protocol"),
        SUBJECT("subject"),
        TEMPLATE("template"),
        TYPE("type");

        final String name;

        ShareActionAttribute(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    /**
     * Values of the type attribute that select how the body is produced.
     */
    private enum ShareActionsType {
        TEMPLATE("template"),
        MESSAGE("message");

        final String name;
        ShareActionsType(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    @Deprecated
    private static class MessageToShare {
        private final String chooserMessage;
        private final String subject;
        /**
         * Holds the plain-text body despite its name; it is passed as the text of the share
         * request.
         */
        private final String spanned;

        private MessageToShare(String chooserMessage, String subject, String body) {
            this.chooserMessage = chooserMessage;
            this.subject = subject;
            this.spanned = body;
        }

        public String getChooserMessage() {
            return chooserMessage;
        }

        public String getSubject() {
            return subject;
        }

        public String getSpanned() {
            return spanned;
        }
    }
}
