/*
 * Holds one chat record decoded from a field-tagged binary stream and gives it value semantics.
 * parse is the entry point: it reads field headers from a ProtocolReader until the end marker and
 * stores each recognised field in the matching public field. Nested structs are handed to
 * Settings2, ChatMessage2 and Creator. equals, hashCode and toString all cover the same eleven
 * fields, so two chats parsed from identical content compare equal and hash alike, and fields
 * absent from the stream stay null.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolException;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class Chat {
   
   /**
    * Wire field id 1; the fields below follow in declaration order through id 11, matching the
    * cases in parse. Each stays null unless its id arrives with the expected wire type.
    */
   public String id;
   
   
   public String title;
   
   
   public String avatarUrl;
   
   
   public Long createdAt;
   
   
   public Long updatedAt;
   
   
   public String createdBy;
   
   
   public Integer membersCount;
   
   
   public Settings2 settings;
   
   
   public ChatMessage2 lastMessage;
   
   
   /**
    * Set only from a number that ChatType.findByValue recognises; an unrecognised number makes
    * parse throw rather than leaving this null.
    */
   public ChatType type;
   
   
   public Creator otherMember;
   
   @Override
   public final boolean equals(final Object other) {
      if(this == other) return true; 
      if(null == other) return false; 
      
      if(!(other instanceof Chat)) return false;
      final Chat that = (Chat) other;
      
      // A field matches when both references are identical, which covers both being null, or when
      // this side is non-null and equals the other; a null on only one side makes the chats
      // unequal.
      return (this.id == that.id || 
             (null != this.id && this.id.equals(that.id))) && 
             (this.title == that.title || 
             (null != this.title && this.title.equals(that.title))) && 
             (this.avatarUrl == that.avatarUrl || 
             (null != this.avatarUrl && this.avatarUrl.equals(that.avatarUrl))) && 
             (this.createdAt == that.createdAt || 
             (null != this.createdAt && this.createdAt.equals(that.createdAt))) && 
             (this.updatedAt == that.updatedAt || 
             (null != this.updatedAt && this.updatedAt.equals(that.updatedAt))) && 
             (this.createdBy == that.createdBy || 
             (null != this.createdBy && this.createdBy.equals(that.createdBy))) && 
             (this.membersCount == that.membersCount || 
             (null != this.membersCount && this.membersCount.equals(that.membersCount))) && 
             (this.settings == that.settings || 
             (null != this.settings && this.settings.equals(that.settings))) && 
             (this.lastMessage == that.lastMessage || 
             (null != this.lastMessage && this.lastMessage.equals(that.lastMessage))) && 
             (this.type == that.type || 
             (null != this.type && this.type.equals(that.type))) && 
             (this.otherMember == that.otherMember || 
             (null != this.otherMember && this.otherMember.equals(that.otherMember)));
   }
   
   @Override
   public final int hashCode() {
      // Starts from a fixed seed, then for each field in declaration order XORs in its hash (0 for
      // null) and multiplies by a constant, letting int overflow wrap. Order matters, so swapping
      // two fields' values changes the result. The fields hashed are exactly those compared in
      // equals, which keeps the two consistent.
      int hashcode = 16777619;
      hashcode ^= (null == id ? 0 : id.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == title ? 0 : title.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == avatarUrl ? 0 : avatarUrl.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == createdAt ? 0 : createdAt.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == updatedAt ? 0 : updatedAt.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == createdBy ? 0 : createdBy.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == membersCount ? 0 : membersCount.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == settings ? 0 : settings.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == lastMessage ? 0 : lastMessage.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == type ? 0 : type.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == otherMember ? 0 : otherMember.hashCode());
      hashcode *= 0x811C9DC5;
      return hashcode;
   }
   
   @Override
   public final String toString() {
      // Produces one line such as SGChat{id=a, title=null, ...}; null fields print as the text
      // null, and nested structs use their own toString.
      final StringBuilder sb = new StringBuilder("SGChat{");
      sb.append("id=");
      sb.append(id);
      sb.append(", title=");
      sb.append(title);
      sb.append(", avatarUrl=");
      sb.append(avatarUrl);
      sb.append(", createdAt=");
      sb.append(createdAt);
      sb.append(", updatedAt=");
      sb.append(updatedAt);
      sb.append(", createdBy=");
      sb.append(createdBy);
      sb.append(", membersCount=");
      sb.append(membersCount);
      sb.append(", settings=");
      sb.append(settings);
      sb.append(", lastMessage=");
      sb.append(lastMessage);
      sb.append(", type=");
      sb.append(type);
      sb.append(", otherMember=");
      sb.append(otherMember);
      sb.append("}");
      return sb.toString();
   }
   
   
   /**
    * Consumes the struct from the reader's current position through its end marker, so the next
    * read starts after this chat. A field id seen twice overwrites the earlier value.
    */
   public static Chat parse(final ProtocolReader reader) { 
      final Chat result = new Chat();
      
      while(true) {
         final FieldHeader field = reader.readFieldHeader();
         // type 0 marks the end of the struct
         if(field.type == 0) break;
         
         // wire types: 8 = i32, 10 = i64, 11 = string, 12 = struct
         switch(field.id) {
         
            case 1: {
               if(field.type == 11) {
                  result.id = reader.readString();  
               } else {
                  // A known id that arrives with an unexpected wire type is skipped rather than
                  // rejected; the field stays null and parsing continues. Every case below follows
                  // the same rule.
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 2: {
               if(field.type == 11) {
                  result.title = reader.readString();  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 3: {
               if(field.type == 11) {
                  result.avatarUrl = reader.readString();  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 4: {
               if(field.type == 10) {
                  result.createdAt = reader.readInt64();  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 5: {
               if(field.type == 10) {
                  result.updatedAt = reader.readInt64();  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 6: {
               if(field.type == 11) {
                  result.createdBy = reader.readString();  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 7: {
               if(field.type == 8) {
                  result.membersCount = reader.readInt32();  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 8: {
               if(field.type == 12) {
                  // Decoding of the nested struct is delegated to Settings2.read; the loop then
                  // continues with this chat's next field header.
                  result.settings = Settings2.read(reader);  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 9: {
               if(field.type == 12) {
                  result.lastMessage = ChatMessage2.read(reader);  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 10: {
               if(field.type == 8) {
                  final int f10 = reader.readInt32();
                  final ChatType f10val = ChatType.findByValue(f10);
                  // An unrecognised enum number aborts the whole parse with PROTOCOL_ERROR, so no
                  // partly filled Chat is returned. Unlike an unknown field id, it is not skipped.
                  if(null == f10val) {
                     throw new ProtocolException(ProtocolException.ErrorCode.PROTOCOL_ERROR, 
                                                 "Unexpected value for enum-type SGChatType: " + f10);
                  }
                  result.type = f10val;  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 11: {
               if(field.type == 12) {
                  result.otherMember = Creator.read(reader);  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
            
            default: {
               // Unknown field ids are skipped by their wire type, so a stream carrying extra
               // fields still parses into the known ones.
               FieldSkipper.skip(reader, field.type);
               break;
            }
         }
      }
      
      // Returned even when no fields were read: an immediate end marker yields a Chat with every
      // field null.
      return result;
   }
}
