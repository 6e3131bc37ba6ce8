/*
 * Mutable builder for the content of a post: text, media attachments, string properties and an
 * optional button. Each setter returns the same object for chaining, and the fields carry @Key
 * names used for JSON serialization. The getters return the internal list and map themselves, so
 * changes made through them also change this content.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityContent {

  @Key(value = "text")
  private String text;

  /**
   * Starts empty rather than null, so addAttachment can append right away. Attachments accumulate
   * in call order, and duplicates are kept.
   */
  @Key(value = "attachments")
  private List<MediaAttachment> attachments = new ArrayList<>();

  /**
   * A HashMap, so a repeated key keeps only its last value: addProperty("a","1") then
   * addProperty("a","2") leaves {"a"="2"}. Iteration order does not follow insertion order.
   */
  @Key(value = "properties")
  private Map<String, String> properties = new HashMap<>();

  @Key(value = "button")
  private ActivityButton button;

  /**
   * Creates ActivityContent with given text
   *
   * @param text Text of the post
   * @return Activity content object
   */
  public static ActivityContent createWithText(final String text) {
    return new ActivityContent().withText(text);
  }

  /**
   * Creates ActivityContent with given attachment
   *
   * @param attachment An attachment for this post
   * @return Activity content object
   */
  public static ActivityContent createWithAttachment(final MediaAttachment attachment) {
    return new ActivityContent().addAttachment(attachment);
  }

  /**
   * Adds attachment to the post
   *
   * @param attachment An attachment for this post
   * @return Current ActivityContent object
   */
  public ActivityContent addAttachment(final MediaAttachment attachment) {
    attachments.add(attachment);
    return this;
  }

  /**
   * Adds text to the post
   *
   * @param text Text of the post
   * @return Current ActivityContent object
   */
  public ActivityContent withText(final String text) {
    // Replaces any earlier text; unlike attachments, text does not accumulate across calls.
    this.text = text;
    return this;
  }

  /**
   * Adds button to the post
   *
   * @param button Button for this post
   * @return Current ActivityContent object
   */
  public ActivityContent withButton(final ActivityButton button) {
    this.button = button;
    return this;
  }

  /**
   * Adds custom property to the post
   * <p>
   * Custom properties allow you to store key-value pairs with you post.
   * </p>
   *
   * @param key   Key of the property
   * @param value Value of the property
   * @return Current ActivityContent object
   */
  public ActivityContent addProperty(final String key, final String value) {
    properties.put(key, value);
    return this;
  }

  /**
   * Adds custom properties to the post
   * <p>
   * Custom properties allow you to store key-value pairs with you post.
   * </p>
   *
   * @param properties Map of properties
   * @return Current ActivityContent object
   */
  public ActivityContent addProperties(final Map<String, String> properties) {
    // Entries from the argument overwrite existing keys of the same name. A null map makes putAll
    // throw NullPointerException.
    this.properties.putAll(properties);
    return this;
  }

  public String getText() {
    return text;
  }

  public List<MediaAttachment> getAttachments() {
    return attachments;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public ActivityButton getButton() {
    return button;
  }
}
