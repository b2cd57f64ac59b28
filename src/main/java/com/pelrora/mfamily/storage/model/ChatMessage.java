/*
 * Represents one chat message as an ORMLite row of chat_message, as an Android Parcelable, and
 * optionally as an object built from JSON. Body and description pass through the
 * EncryptedStringType persister, and type and source are stored as enum integers. Extras such as
 * the media URL, file path and loading flags sit in a serializable additionalInfo map keyed by
 * InfoKeys. Fields are set by constructors, by chainable methods that return this, or by plain
 * setters, and writeToParcel and the Parcel constructor must keep one field order. A non-null
 * deviceId marks a message for one device and makes wasSendToHistory report false.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "chat_message")
public class ChatMessage extends Item implements Parcelable, DeviceContract
{
    public static final String STANZA_ID = "stanzaId";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String BODY = "body";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String IS_DELIVERED = "isDelivered";
    public static final String IS_READ = "isRead";
    public static final String IS_SENDING = "isSending";
    public static final String IS_SENT = "isSent";
    public static final String CREATION_TIME = "creationTime";
    public static final String DELIVER_TIME = "deliverTime";
    public static final String ADDITIONAL_INFO = "additional_info";
    public static final String SOURCE = "source";
    public static final String WAS_SEND_TO_HISTORY = "was_send_to_history";

    /**
     * Defaults to an empty string, so a message built with the no-argument constructor starts with
     * a non-null body.
     */
    @DatabaseField(columnName = BODY, persisterClass = EncryptedStringType.class)
    private String body = "";

    /**
     * ENUM_INTEGER stores the constant's ordinal, not its value field. Reordering the Type or
     * Source constants therefore changes what existing rows decode to.
     */
    @DatabaseField(columnName = TYPE, dataType = DataType.ENUM_INTEGER)
    private Type type = Type.TEXT;

    @DatabaseField(columnName = SOURCE, dataType = DataType.ENUM_INTEGER)
    private Source source = Source.PRIVATE_CHAT;

    /**
     * Stored as a serialized blob. Because it starts as an empty map, the file and media accessors
     * below read it without a null check, which assumes it stays non-null.
     */
    @DatabaseField(columnName = ADDITIONAL_INFO, dataType = DataType.SERIALIZABLE)
    private HashMap<InfoKeys, Object> additionalInfo = new HashMap<>();

    @DatabaseField(columnName = STANZA_ID, dataType = DataType.STRING)
    private String stanzaId;

    @DatabaseField(columnName = FROM, dataType = DataType.STRING)
    private String from;

    @DatabaseField(columnName = TO, dataType = DataType.STRING)
    private String to;

    @DatabaseField(columnName = CREATION_TIME, dataType = DataType.LONG)
    private long creationTime;

    @DatabaseField(columnName = DELIVER_TIME, dataType = DataType.LONG)
    private long deliverTime;

    @DatabaseField(columnName = IS_SENT, dataType = DataType.BOOLEAN)
    private boolean isSent;

    @DatabaseField(columnName = IS_DELIVERED, dataType = DataType.BOOLEAN)
    private boolean isDelivered;

    @DatabaseField(columnName = IS_READ, dataType = DataType.BOOLEAN)
    private boolean isRead;

    @DatabaseField(columnName = IS_SENDING, dataType = DataType.BOOLEAN)
    private boolean isSending;

    /**
     * id of the device this message is addressed to, or {@code null} if it is not addressed to a single device
     */
    @DatabaseField(columnName = "device_id", dataType = DataType.STRING)
    private String deviceId;

    @DatabaseField(columnName = "server_id", dataType = DataType.STRING)
    private String serverId;

    @DatabaseField(columnName = WAS_SEND_TO_HISTORY, dataType = DataType.BOOLEAN)
    private boolean wasSendToHistory;

    @DatabaseField(columnName = DESCRIPTION, persisterClass = EncryptedStringType.class)
    private String description;

    public ChatMessage()
    {
    }

    /**
     * Copies the message content and isOwner, but leaves id, networkId, userId and the sync flags
     * at their defaults. additionalInfo goes into a new map, so adding keys to the copy does not
     * touch the original, though the values themselves are shared. The source's map must be
     * non-null, or the HashMap constructor throws NullPointerException.
     */
    public ChatMessage(ChatMessage chatMessage)
    {
        this.stanzaId = chatMessage.stanzaId;
        this.from = chatMessage.from;
        this.to = chatMessage.to;
        this.body = chatMessage.body;
        this.description = chatMessage.description;
        this.type = chatMessage.type;
        this.source = chatMessage.source;
        this.creationTime = chatMessage.creationTime;
        this.deliverTime = chatMessage.deliverTime;
        this.isSent = chatMessage.isSent;
        this.isSending = chatMessage.isSending;
        this.isDelivered = chatMessage.isDelivered;
        this.isRead = chatMessage.isRead;
        this.isOwner = chatMessage.isOwner;
        this.additionalInfo = new HashMap<>(chatMessage.additionalInfo);
        this.deviceId = chatMessage.deviceId;
        this.wasSendToHistory = chatMessage.wasSendToHistory;
        this.serverId = chatMessage.serverId;
    }

    /**
     * Leaves deviceId, serverId, description, the sent, sending and delivered flags, and the empty
     * additionalInfo at their defaults.
     */
    public ChatMessage(String body, String from, String to, String stanzaId,
                       Type type, Source source, boolean isOwner, long creationTime,
                       long deliverTime, boolean isRead)
    {
        this.body = body;
        this.from = from;
        this.to = to;
        this.stanzaId = stanzaId;
        this.type = type;
        this.source = source;
        this.isOwner = isOwner;
        this.creationTime = creationTime;
        this.deliverTime = deliverTime;
        this.isRead = isRead;
    }

    /**
     * getString, getBoolean and getLong throw JSONException when a key is missing. type and source
     * use optInt, so a missing key yields 0, which selects TEXT and PRIVATE_CHAT. The stanza id
     * comes from the key defstanza.
     */
    public ChatMessage(JSONObject messageJsonObject) throws JSONException
    {
        this.body = messageJsonObject.getString("body");
        this.from = messageJsonObject.getString("from");
        this.to = messageJsonObject.getString("to");
        this.stanzaId = messageJsonObject.getString("defstanza");
        // The number is used as an index into values(), not matched against Type.value. A JSON
        // type of 3 therefore selects LOCATION (value 4), and 6 is past the last index and throws
        // ArrayIndexOutOfBoundsException.
        this.type = Type.values()[messageJsonObject.optInt("type")];
        this.source = Source.values()[messageJsonObject.optInt("source")];
        this.isOwner = messageJsonObject.getBoolean("isOwner");
        this.creationTime = messageJsonObject.getLong("creationTime");
        this.deliverTime = messageJsonObject.getLong("deliverTime");
        this.isRead = messageJsonObject.getBoolean("isRead");
    }

    /**
     * The chainable setters from here on return this, so a message can be assembled in one
     * expression, such as new ChatMessage().body(b).to(t).type(Type.TEXT).
     */
    public ChatMessage body(String body)
    {
        this.body = body;
        return this;
    }

    public ChatMessage from(String from)
    {
        this.from = from;
        return this;
    }

    public HashMap<InfoKeys, Object> getAdditionalInfo()
    {
        return additionalInfo;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes the caller makes to that
     * map show up in this message.
     */
    public ChatMessage setAdditionalInfo(HashMap<InfoKeys, Object> additionalInfo)
    {
        this.additionalInfo = additionalInfo;
        return this;
    }

    public ChatMessage to(String to)
    {
        this.to = to;
        return this;
    }

    public ChatMessage description(String description)
    {
        this.description = description;
        return this;
    }

    public ChatMessage stanzaId(String stanzaId)
    {
        this.stanzaId = stanzaId;
        return this;
    }

    public ChatMessage type(Type type)
    {
        this.type = type;
        return this;
    }

    public ChatMessage deviceId(String deviceId)
    {
        this.deviceId = deviceId;
        return this;
    }

    public ChatMessage source(Source source)
    {
        this.source = source;
        return this;
    }

    public ChatMessage isOwner(boolean isOwner)
    {
        this.isOwner = isOwner;
        return this;
    }

    public ChatMessage creationTime(long creationTime)
    {
        this.creationTime = creationTime;
        return this;
    }

    public ChatMessage deliverTime(long deliverTime)
    {
        this.deliverTime = deliverTime;
        return this;
    }

    public ChatMessage isDelivered(boolean isDelivered)
    {
        this.isDelivered = isDelivered;
        return this;
    }

    public ChatMessage isRead(boolean isRead)
    {
        this.isRead = isRead;
        return this;
    }

    public ChatMessage isSending(boolean isSending)
    {
        this.isSending = isSending;
        return this;
    }

    public String getStanzaId()
    {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId)
    {
        this.stanzaId = stanzaId;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    /**
     * Device-addressed messages report false here whatever the stored flag says.
     */
    public boolean wasSendToHistory()
    {
        return !isForDevice() && wasSendToHistory;
    }

    public void setWasSendToHistory(boolean wasSendToHistory)
    {
        this.wasSendToHistory = wasSendToHistory;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public Source getSource()
    {
        return source;
    }

    public void setSource(Source source)
    {
        this.source = source;
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(long creationTime)
    {
        this.creationTime = creationTime;
    }

    public long getDeliverTime()
    {
        return deliverTime;
    }

    public void setDeliverTime(long deliverTime)
    {
        this.deliverTime = deliverTime;
    }

    public boolean isDelivered()
    {
        return isDelivered;
    }

    public void setDelivered(boolean isDelivered)
    {
        this.isDelivered = isDelivered;
    }

    public boolean isRead()
    {
        return isRead;
    }

    public void setRead(boolean isRead)
    {
        this.isRead = isRead;
    }

    public boolean isSent()
    {
        return isSent;
    }

    public void setSent(boolean isSent)
    {
        this.isSent = isSent;
    }

    public void setSending(boolean isSending)
    {
        this.isSending = isSending;
    }

    public boolean isSending()
    {
        return this.isSending;
    }

    public boolean isFromFamilyChat()
    {
        return source == Source.ROOM;
    }

    /**
     * Two shared placeholder messages with empty strings and zero times, created once when the
     * class loads; the group one differs only by Source.ROOM.
     */
    private static final ChatMessage typingMessagePrivateChat = getFakeChatMessage();
    private static final ChatMessage typingMessageGroupChat = getFakeChatMessage().source(Source.ROOM);

    private static ChatMessage getFakeChatMessage()
    {
        return new ChatMessage("", "", "", "", Type.TEXT,
                Source.PRIVATE_CHAT, false,
                0L, 0L, false);
    }

    /**
     * Returns the same instance on every call, so a caller that modifies the returned message
     * changes it for every later caller.
     */
    public static ChatMessage getTypingMessage(boolean isGroupChat)
    {
        return isGroupChat ? typingMessageGroupChat : typingMessagePrivateChat;
    }

    /**
     * A missing key reads as false. The stored value must be a Boolean, or the cast throws
     * ClassCastException.
     */
    public boolean isFileLoading()
    {
        Boolean isFileLoading = (Boolean) getAdditionalInfo().get(InfoKeys.IS_FILE_LOADING);
        return isFileLoading != null && isFileLoading;
    }

    public boolean isFileLoaded()
    {
        Boolean isFileLoaded = (Boolean) getAdditionalInfo().get(InfoKeys.IS_FILE_LOADED);
        return isFileLoaded != null && isFileLoaded;
    }

    /**
     * Returns null when no file path has been recorded.
     */
    public String getFilePath()
    {
        return (String) getAdditionalInfo().get(InfoKeys.FILE_PATH);
    }

    public String getMediaUrl()
    {
        return (String) getAdditionalInfo().get(InfoKeys.MEDIA_URL);
    }

    /**
     * Writes into the additionalInfo map held by this message, so the URL also shows in
     * getAdditionalInfo and travels in the parcel.
     */
    public void setMediaUrl(String mediaUrl)
    {
        getAdditionalInfo().put(InfoKeys.MEDIA_URL, mediaUrl);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. A boolean comes back true
     * only for the byte 1, and type and source are rebuilt from the ordinals that were written.
     */
    private ChatMessage(Parcel in)
    {
        this.id = in.readLong();
        this.networkId = in.readLong();
        this.userId = in.readLong();
        this.isOwner = in.readByte() == 1;
        this.isSynced = in.readByte() == 1;
        this.isSyncing = in.readByte() == 1;
        this.wasUpdated = in.readByte() == 1;
        this.stanzaId = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.body = in.readString();
        this.type = Type.values()[in.readInt()];
        this.source = Source.values()[in.readInt()];
        this.creationTime = in.readLong();
        this.deliverTime = in.readLong();
        this.isSent = in.readByte() == 1;
        this.isDelivered = in.readByte() == 1;
        this.isRead = in.readByte() == 1;
        this.isSending = in.readByte() == 1;
        // An unchecked cast: the stream holds whatever writeSerializable wrote, which here is the
        // HashMap from writeToParcel.
        this.additionalInfo = (HashMap<InfoKeys, Object>) in.readSerializable();
        this.deviceId = in.readString();
        this.serverId = in.readString();
        this.wasSendToHistory = in.readByte() == 1;
        this.description = in.readString();
    }

    @Override
    public String toString()
    {
        // Times are converted from milliseconds to whole seconds before formatting. For example,
        // 1500000000123 becomes 1500000000, which still fits in an int.
        return StringUtils2.format("ChatMessage { id = %d, body = %s, from = %s, to = %s, stanzaId = %s, type = %s, source = %s, isOwner = %b, creationTime = %s, deliverTime = %s, isSending = %b, isSent = %b, isDelivered = %b, isRead = %b}",
                id, body, from, to, stanzaId, type, source, isOwner, DateUtils.formatDateTime((int) (creationTime / 1000)), DateUtils.formatDateTime((int) (deliverTime / 1000)), isSending, isSent, isDelivered, isRead);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Inherited fields go first, then the message fields. The Parcel constructor mirrors this
        // order exactly, so a field added here must be read at the same position there.
        dest.writeLong(this.id);
        dest.writeLong(this.networkId);
        dest.writeLong(this.userId);
        dest.writeByte((byte) (this.isOwner ? 1 : 0));
        dest.writeByte((byte) (this.isSynced ? 1 : 0));
        dest.writeByte((byte) (this.isSyncing ? 1 : 0));
        dest.writeByte((byte) (this.wasUpdated ? 1 : 0));
        dest.writeString(this.stanzaId);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.body);
        // ordinal() throws NullPointerException if type or source is null, so both must be set
        // before the message is parcelled.
        dest.writeInt(this.type.ordinal());
        dest.writeInt(this.source.ordinal());
        dest.writeLong(this.creationTime);
        dest.writeLong(this.deliverTime);
        dest.writeByte((byte) (this.isSent ? 1 : 0));
        dest.writeByte((byte) (this.isDelivered ? 1 : 0));
        dest.writeByte((byte) (this.isRead ? 1 : 0));
        dest.writeByte((byte) (this.isSending ? 1 : 0));
        // The map and every value in it must be Serializable, or writing the parcel fails.
        dest.writeSerializable(this.additionalInfo);
        dest.writeString(this.deviceId);
        dest.writeString(this.serverId);
        dest.writeByte((byte) (this.wasSendToHistory ? 1 : 0));
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Creator<ChatMessage>()
    {
        public ChatMessage createFromParcel(Parcel source)
        {
            return new ChatMessage(source);
        }

        public ChatMessage[] newArray(int size)
        {
            return new ChatMessage[size];
        }
    };

    /**
     * The DeviceContract accessor for the device id.
     */
    @Override
    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Only null counts as not addressed; an empty string still marks the message as
     * device-addressed.
     */
    public boolean isForDevice()
    {
        return null != deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getServerId()
    {
        return serverId;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    /**
     * Keys for additionalInfo. The accessors above read IS_FILE_LOADED and IS_FILE_LOADING as
     * Boolean, and MEDIA_URL and FILE_PATH as String.
     */
    public enum InfoKeys
    {
        IS_FILE_LOADED,
        MEDIA_URL,
        FILE_PATH,
        IS_FILE_LOADING
    }

    /**
     * Here value equals the ordinal, 0 and 1.
     */
    public enum Source
    {
        PRIVATE_CHAT(0),
        ROOM(1);

        public int value;

        Source(int value)
        {
            this.value = value;
        }
    }

    /**
     * value skips 2, so from VIDEO on it differs from the ordinal that storage, parcels and JSON
     * use: VIDEO has ordinal 2 but value 3.
     */
    public enum Type
    {
        TEXT(0),
        IMAGE(1),
        VIDEO(3),
        LOCATION(4),
        AUDIO(5),
        STICKER(6);

        public int value;

        Type(int value)
        {
            this.value = value;
        }

        /**
         * IMAGE, VIDEO and AUDIO count as media; TEXT, LOCATION, STICKER and null do not.
         */
        public static boolean isMediaMessage(Type type)
        {
            return type == IMAGE || type == VIDEO || type == AUDIO;
        }
    }
}
