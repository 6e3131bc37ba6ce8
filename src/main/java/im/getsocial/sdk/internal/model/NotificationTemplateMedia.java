/*
 * Carries six optional string attributes of notification media and converts them to and from a
 * tagged field stream. write emits each non-null field with its id and the string type code, then
 * a stop marker. read consumes headers until that stop marker, assigns strings by id, and skips
 * any field whose id or type does not match. Null fields are never written, so an object passed
 * through write and then read keeps its nulls. equals and hashCode cover all six fields in the
 * same order.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

// Field type codes on the wire: 0 = stop, 11 = string.
public final class NotificationTemplateMedia {
    
    /**
     * Field ids follow declaration order: image 1, video 2, backgroundImage 3, titleColor 4,
     * textColor 5, sound 6.
     */
    public String image;
    public String video;
    public String backgroundImage;
    public String titleColor;
    public String textColor;
    public String sound;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof NotificationTemplateMedia)) {
            return false;
        }

        NotificationTemplateMedia other = (NotificationTemplateMedia) o;

        String image = this.image;
        String image2 = other.image;
        // Same reference or both null passes, and a null on this side alone fails. Otherwise
        // String.equals decides, so two separately built "a" strings still match. The remaining
        // five fields repeat this test.
        if (image != image2 && (image == null || !image.equals(image2))) {
            return false;
        }

        String video = this.video;
        String video2 = other.video;
        if (video != video2 && (video == null || !video.equals(video2))) {
            return false;
        }

        String backgroundImage = this.backgroundImage;
        String backgroundImage2 = other.backgroundImage;
        if (backgroundImage != backgroundImage2 && (backgroundImage == null || !backgroundImage.equals(backgroundImage2))) {
            return false;
        }

        String titleColor = this.titleColor;
        String titleColor2 = other.titleColor;
        if (titleColor != titleColor2 && (titleColor == null || !titleColor.equals(titleColor2))) {
            return false;
        }

        String textColor = this.textColor;
        String textColor2 = other.textColor;
        if (textColor != textColor2 && (textColor == null || !textColor.equals(textColor2))) {
            return false;
        }

        String sound = this.sound;
        String sound2 = other.sound;
        if (sound != sound2 && (sound == null || !sound.equals(sound2))) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from a seed, then for each field XORs its hash (0 for null) and multiplies by a
        // fixed constant, wrapping on overflow. Each position gets a different number of later
        // multiplications, so swapping two field values generally changes the result.
        int hash =  0x1000193;
        String image = this.image;

        hash ^= (image == null) ? 0 : image.hashCode();
        hash *= -2128831035;

        String video = this.video;
        hash ^= (video == null) ? 0 : video.hashCode();
        hash *= -2128831035;

        String backgroundImage = this.backgroundImage;
        hash ^= (backgroundImage == null) ? 0 : backgroundImage.hashCode();
        hash *= -2128831035;

        String titleColor = this.titleColor;
        hash ^= (titleColor == null) ? 0 : titleColor.hashCode();
        hash *= -2128831035;

        String textColor = this.textColor;
        hash ^= (textColor == null) ? 0 : textColor.hashCode();
        hash *= -2128831035;

        String sound = this.sound;
        hash ^= (sound == null) ? 0 : sound.hashCode();
        hash *= -2128831035;

        return hash;
    }

    @Override
    public final String toString() {
        return "THNotificationTemplateMedia{image=" + image + ", video=" + video + ", backgroundImage=" + backgroundImage + ", titleColor=" + titleColor + ", textColor=" + textColor + ", sound=" + sound + "}";
    }

    /**
     * Output goes through the ProtocolReader passed in. A field is emitted only when it is
     * non-null, so an object with every field null writes just the stop marker.
     */
    public static void write(ProtocolReader f, NotificationTemplateMedia o) {
        if (o.image != null) {
            f.writeFieldBegin(1, (byte) 11);
            f.writeString(o.image);
        }
        if (o.video != null) {
            f.writeFieldBegin(2, (byte) 11);
            f.writeString(o.video);
        }
        if (o.backgroundImage != null) {
            f.writeFieldBegin(3, (byte) 11);
            f.writeString(o.backgroundImage);
        }
        if (o.titleColor != null) {
            f.writeFieldBegin(4, (byte) 11);
            f.writeString(o.titleColor);
        }
        if (o.textColor != null) {
            f.writeFieldBegin(5, (byte) 11);
            f.writeString(o.textColor);
        }
        if (o.sound != null) {
            f.writeFieldBegin(6, (byte) 11);
            f.writeString(o.sound);
        }
        // read's typeId 0 check looks for this marker. Without it, read would go on taking the
        // bytes that follow as field headers.
        f.writeFieldStop();
    }

    public static NotificationTemplateMedia read(ProtocolReader f) {
        NotificationTemplateMedia o = new NotificationTemplateMedia();

        while (true) {
            // The loop ends only on the stop code, so read expects the stream to contain the
            // marker that write emits last.
            FieldHeader field = f.readFieldBegin();

            if (field.typeId == 0) {
                break;
            }

            switch (field.fieldId) {
                case 1:
                    if (field.typeId == 11) {
                        o.image = f.readString();
                    } else {
                        // A matching id with the wrong type code is skipped, and the field keeps
                        // whatever it held before.
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
        
                case 2:
                    if (field.typeId == 11) {
                        o.video = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 3:
                    if (field.typeId == 11) {
                        o.backgroundImage = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 4:
                    if (field.typeId == 11) {
                        o.titleColor = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 5:
                    if (field.typeId == 11) {
                        o.textColor = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 6:
                    if (field.typeId == 11) {
                        o.sound = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                default:
                    // Ids outside 1 to 6 are skipped by their type code, so the next header is
                    // read from the right position.
                    FieldSkipper.skip(f, field.typeId);
                    break;
            }
        }

        return o;
    }
}
