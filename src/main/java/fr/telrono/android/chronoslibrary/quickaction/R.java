package fr.telrono.android.chronoslibrary.quickaction;

public final class R {
    public static final class anim {
        public static final int grow_from_bottom=0x7f040000;
        public static final int grow_from_bottomleft_to_topright=0x7f040001;
        public static final int grow_from_bottomright_to_topleft=0x7f040002;
        public static final int grow_from_top=0x7f040003;
        public static final int grow_from_topleft_to_bottomright=0x7f040004;
        public static final int grow_from_topright_to_bottomleft=0x7f040005;
        public static final int rail=0x7f040006;
        public static final int shrink_from_bottom=0x7f040007;
        public static final int shrink_from_bottomleft_to_topright=0x7f040008;
        public static final int shrink_from_bottomright_to_topleft=0x7f040009;
        public static final int shrink_from_top=0x7f04000a;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000b;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000c;
        public static final int slide_right=0x7f04000d;
    }
    public static final class array {
        public static final int listPrefsEOLTypeLabel=0x7f090001;
        public static final int listPrefsEOLTypeValue=0x7f090005;
        public static final int listPrefsSortByLabels=0x7f090002;
        public static final int listPrefsSortByValues=0x7f090006;
        public static final int listPrefsSortOrderLabels=0x7f090003;
        public static final int listPrefsSortOrderValues=0x7f090007;
        public static final int listPrefsStorageChoiceLabel=0x7f090000;
        public static final int listPrefsStorageChoiceValue=0x7f090004;
    }
    public static final class attr {

        public attr() {}

    }
    public static final class color {
        public static final int black=0x7f080000;
        public static final int green=0x7f080004;
        public static final int grey=0x7f080002;
        public static final int orange=0x7f080005;
        public static final int red=0x7f080003;
        public static final int white=0x7f080001;
    }
    public static final class drawable {
        public static final int action_item_selected=0x7f020000;
        public static final int btn_background=0x7f020001;
        public static final int btn_background_enable=0x7f020002;
        public static final int fbshare_icon=0x7f020003;
        public static final int ic_lock_lock_enable=0x7f020004;
        public static final int ic_lock_unlock=0x7f020005;
        public static final int ic_menu_batch=0x7f020006;
        public static final int ic_menu_refresh=0x7f020007;
        public static final int ic_sd_card=0x7f020008;
        public static final int ic_sd_card_enable=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int item_bg=0x7f02000b;
        public static final int item_list_bg=0x7f02000c;
        public static final int item_list_bg_bak=0x7f02000d;
        public static final int item_list_bg_selected=0x7f02000e;
        public static final int item_list_bg_selected_bak=0x7f02000f;
        public static final int popup=0x7f020010;
        public static final int quickcontact_arrow_down=0x7f020011;
        public static final int quickcontact_arrow_up=0x7f020012;
        public static final int quickcontact_bottom_frame=0x7f020013;
        public static final int quickcontact_disambig_bottom_bg=0x7f020014;
        public static final int quickcontact_disambig_divider=0x7f020015;
        public static final int quickcontact_drop_shadow=0x7f020016;
        public static final int quickcontact_photo_frame=0x7f020017;
        public static final int quickcontact_slider_background=0x7f020018;
        public static final int quickcontact_slider_btn=0x7f020019;
        public static final int quickcontact_slider_btn_normal=0x7f02001a;
        public static final int quickcontact_slider_btn_on=0x7f02001b;
        public static final int quickcontact_slider_btn_pressed=0x7f02001c;
        public static final int quickcontact_slider_btn_selected=0x7f02001d;
        public static final int quickcontact_slider_grip_left=0x7f02001e;
        public static final int quickcontact_slider_grip_right=0x7f02001f;
        public static final int quickcontact_top_frame=0x7f020020;
    }
    public static final class id {
        public static final int arrow_down=0x7f0a0025;
        public static final int arrow_up=0x7f0a0021;
        public static final int btnBack=0x7f0a0001;
        public static final int btnCancel=0x7f0a0017;
        public static final int btnClose=0x7f0a0014;
        public static final int btnColor=0x7f0a000c;
        public static final int btnCreateFolderHere=0x7f0a0004;
        public static final int btnCreateNote=0x7f0a001f;
        public static final int btnDel1=0x7f0a0013;
        public static final int btnDel2=0x7f0a0016;
        public static final int btnLock=0x7f0a000e;
        public static final int btnSave=0x7f0a0018;
        public static final int btnSelectCurrentFolder=0x7f0a0006;
        public static final int btnStorage=0x7f0a000f;
        public static final int cl_aboutName=0x7f0a0007;
        public static final int cl_aboutVersion=0x7f0a0008;
        public static final int cl_btnBack=0x7f0a000a;
        public static final int cl_webViewAbout=0x7f0a0009;
        public static final int cl_webViewChangeLog=0x7f0a000b;
        public static final int editTextConfirmPassword=0x7f0a0027;
        public static final int editTextCurrentPassword=0x7f0a0028;
        public static final int editTextEditBody=0x7f0a0010;
        public static final int editTextEditTitle=0x7f0a000d;
        public static final int editTextSetPassword=0x7f0a0026;
        public static final int flipperControls=0x7f0a0011;
        public static final int footer=0x7f0a0024;
        public static final int header2=0x7f0a0020;
        public static final int icon=0x7f0a0002;
        public static final int linearLayourControlsClose=0x7f0a0012;
        public static final int linearLayourControlsSave=0x7f0a0015;
        public static final int listNoteImageCrypted=0x7f0a001c;
        public static final int listNoteImageSDCard=0x7f0a001d;
        public static final int listNoteItemBody=0x7f0a001b;
        public static final int listNoteItemDate=0x7f0a001a;
        public static final int listNoteItemTitle=0x7f0a0019;
        public static final int listViewBrowser=0x7f0a0005;
        public static final int listViewNote=0x7f0a001e;
        public static final int scroll=0x7f0a0022;
        public static final int title=0x7f0a0003;
        public static final int tracks=0x7f0a0023;
        public static final int webViewAbout=0x7f0a0000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int action_item=0x7f030001;
        public static final int browser=0x7f030002;
        public static final int cl_about=0x7f030003;
        public static final int cl_change_log=0x7f030004;
        public static final int cl_list_intent_item=0x7f030005;
        public static final int edit=0x7f030006;
        public static final int list_note_item=0x7f030007;
        public static final int main=0x7f030008;
        public static final int quickaction=0x7f030009;
        public static final int setpassword=0x7f03000a;
        public static final int unsetpassword=0x7f03000b;
    }
    public static final class string {
        public static final int BatchMode=0x7f060047;
        public static final int about=0x7f060013;
        public static final int actions=0x7f06000d;
        public static final int app_name=0x7f060002;
        public static final int app_version=0x7f060004;
        public static final int areYouSureForBackup=0x7f060054;
        public static final int areYouSureForRestore=0x7f060055;
        public static final int back=0x7f060003;
        public static final int backup=0x7f060052;
        public static final int backupError=0x7f06005a;
        public static final int backupNotFound=0x7f060056;
        public static final int backupRestoreDatabase=0x7f060051;
        public static final int backupSuccess=0x7f060058;
        public static final int browserActivityTitle=0x7f06003b;
        public static final int btnCreateFolderHere=0x7f06003c;
        public static final int btnSelectCurrentFolder=0x7f06003d;
        public static final int cancel=0x7f060007;
        public static final int clearNotes=0x7f060014;
        public static final int close=0x7f060008;
        public static final int colorHighPriority=0x7f06002c;
        public static final int colorHighestPriority=0x7f06002d;
        public static final int colorLowPriority=0x7f06002a;
        public static final int colorLowestPriority=0x7f060029;
        public static final int colorNormalPriority=0x7f06002b;
        public static final int content=0x7f06000b;
        public static final int createFolderError=0x7f060042;
        public static final int createFolderErrorIncorrectCar=0x7f060040;
        public static final int createFolderErrorNameExist=0x7f060041;
        public static final int createFolderErrorSetAName=0x7f06003f;
        public static final int createNote=0x7f060005;
        public static final int decryptNote=0x7f060023;
        public static final int delNote=0x7f06000f;
        public static final int delete=0x7f060009;
        public static final int editNote=0x7f06000e;
        public static final int editTextConfirmPassword=0x7f060020;
        public static final int editTextCurrentPassword=0x7f060024;
        public static final int editTextSetPassword=0x7f06001f;
        public static final int enableDecryptNote=0x7f060026;
        public static final int enableEncryptNote=0x7f060022;
        public static final int enableEncryptNotePwdWrong=0x7f06001c;
        public static final int encryptNote=0x7f06001d;
        public static final int encryptWarning=0x7f06001e;
        public static final int encryptedBody=0x7f060015;
        public static final int enterThePassword=0x7f06001b;
        public static final int errorBadCurrentCode=0x7f060025;
        public static final int errorCodeNotSimilar=0x7f060021;
        public static final int errorIOSDCard=0x7f060019;
        public static final int errorIOSDCardBody=0x7f060017;
        public static final int errorIOSDCardFileNotFound=0x7f06001a;
        public static final int fbshare=0x7f06004b;
        public static final int fileNotFoundBody=0x7f060016;
        public static final int folderName=0x7f06003e;
        public static final int hello=0x7f060001;
        public static final int loadUnknownNotes=0x7f060043;
        public static final int lookingSdCardNotes=0x7f06004d;
        public static final int ok=0x7f060000;
        public static final int pickAColor=0x7f060028;
        public static final int pleaseWait=0x7f06004c;
        public static final int prefsDefaultStorageTitle=0x7f060038;
        public static final int prefsEOLTypeTitle=0x7f060039;
        public static final int prefsSetFolderTitle=0x7f06003a;
        public static final int prefsSortBy=0x7f060045;
        public static final int prefsSortOrder=0x7f060046;
        public static final int prefsTitleAppearance=0x7f060044;
        public static final int prefsTitleStorage=0x7f060037;
        public static final int questionForDeleteANote=0x7f060010;
        public static final int questionForDeleteThisNote=0x7f060011;
        public static final int questionForDiscard=0x7f060012;
        public static final int restore=0x7f060053;
        public static final int restoreError=0x7f060059;
        public static final int restoreSuccess=0x7f060057;
        public static final int save=0x7f060006;
        public static final int setATitle=0x7f06000c;
        public static final int settings=0x7f060036;
        public static final int shareAppText=0x7f06004a;
        public static final int shareAppTitle=0x7f060049;
        public static final int shareNote=0x7f060027;
        public static final int shareThisApp=0x7f060048;
        public static final int syncNotesNewNotesFound=0x7f060050;
        public static final int syncNotesNoNewNotes=0x7f06004e;
        public static final int syncNotesToChangeNotesFolder=0x7f06004f;
        public static final int title=0x7f06000a;
        public static final int unreacheableBackupFolder=0x7f06005b;
        public static final int untitled=0x7f060018;
        public static final int updateChangeBody=0x7f060033;
        public static final int updateChangeColor=0x7f060031;
        public static final int updateChangeCrypt=0x7f06002e;
        public static final int updateChangeDeCrypt=0x7f06002f;
        public static final int updateChangePwd=0x7f060030;
        public static final int updateChangeStorageToPhone=0x7f060034;
        public static final int updateChangeStorageToSDCard=0x7f060035;
        public static final int updateChangeTitle=0x7f060032;
    }
    public static final class style {
        public static final int Animations=0x7f070000;
        public static final int Animations_PopDownMenu=0x7f070001;
        public static final int Animations_PopDownMenu_Center=0x7f070004;
        public static final int Animations_PopDownMenu_Left=0x7f070002;
        public static final int Animations_PopDownMenu_Right=0x7f070003;
        public static final int Animations_PopUpMenu=0x7f070005;
        public static final int Animations_PopUpMenu_Center=0x7f070008;
        public static final int Animations_PopUpMenu_Left=0x7f070006;
        public static final int Animations_PopUpMenu_Right=0x7f070007;
        public static final int noteListItemBody=0x7f07000b;
        public static final int noteListItemDate=0x7f07000a;
        public static final int noteListItemTitle=0x7f070009;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
