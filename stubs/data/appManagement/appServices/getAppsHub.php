{
  "Home": [
    {
      "app_name": "Home Pick",
      "app_package": "com.example.hub.home",
      "banner": "images/hub_home.png",
      "Apps": [
        {
          "name": "Home App One",
          "link": "com.example.home.one",
          "icon": "images/icon1.png"
        },
        {
          "name": "Home App Two",
          "link": "com.example.home.two",
          "icon": "images/icon2.png"
        },
        {
          "name": "Home App Three",
          "link": "com.example.home.three",
          "icon": "images/icon3.png"
        },
        {
          "name": "Home App Four",
          "link": "com.example.home.four",
          "icon": "images/icon4.png"
        },
        {
          "name": "Home App Five",
          "link": "com.example.home.five",
          "icon": "images/icon5.png"
        },
        {
          "name": "Home App Six",
          "link": "com.example.home.six",
          "icon": "images/icon6.png"
        }
      ]
    },
    {
      "app_name": "Home Extra",
      "app_package": "com.example.hub.homeextra",
      "banner": "images/hub_home.png",
      "Apps": [
        {
          "name": "Homeextra App One",
          "link": "com.example.homeextra.one",
          "icon": "images/icon1.png"
        },
        {
          "name": "Homeextra App Two",
          "link": "com.example.homeextra.two",
          "icon": "images/icon2.png"
        },
        {
          "name": "Homeextra App Three",
          "link": "com.example.homeextra.three",
          "icon": "images/icon3.png"
        }
      ]
    }
  ],
  "Top": [
    {
      "app_name": "Top Pick",
      "app_package": "com.example.hub.top",
      "banner": "images/hub_top.png",
      "Apps": [
        {
          "name": "Top App One",
          "link": "com.example.top.one",
          "icon": "images/icon1.png"
        },
        {
          "name": "Top App Two",
          "link": "com.example.top.two",
          "icon": "images/icon2.png"
        },
        {
          "name": "Top App Three",
          "link": "com.example.top.three",
          "icon": "images/icon3.png"
        },
        {
          "name": "Top App Four",
          "link": "com.example.top.four",
          "icon": "images/icon4.png"
        }
      ]
    }
  ],
  "New": [
    {
      "app_name": "New Pick",
      "app_package": "com.example.hub.new",
      "banner": "images/hub_new.png",
      "Apps": [
        {
          "name": "New App One",
          "link": "com.example.new.one",
          "icon": "images/icon1.png"
        },
        {
          "name": "New App Two",
          "link": "com.example.new.two",
          "icon": "images/icon2.png"
        },
        {
          "name": "New App Three",
          "link": "com.example.new.three",
          "icon": "images/icon3.png"
        },
        {
          "name": "New App Four",
          "link": "com.example.new.four",
          "icon": "images/icon4.png"
        },
        {
          "name": "New App Five",
          "link": "com.example.new.five",
          "icon": "images/icon5.png"
        },
        {
          "name": "New App Six",
          "link": "com.example.new.six",
          "icon": "images/icon6.png"
        },
        {
          "name": "New App Seven",
          "link": "com.example.new.seven",
          "icon": "images/icon1.png"
        }
      ]
    }
  ],
  "catDetail": [
    {
      "cat_name": "Photo",
      "cat_array": [
        {
          "app_name": "Photo Pick",
          "app_package": "com.example.hub.photo",
          "banner": "images/hub_photo.png",
          "Apps": [
            {
              "name": "Photo App One",
              "link": "com.example.photo.one",
              "icon": "images/icon1.png"
            },
            {
              "name": "Photo App Two",
              "link": "com.example.photo.two",
              "icon": "images/icon2.png"
            },
            {
              "name": "Photo App Three",
              "link": "com.example.photo.three",
              "icon": "images/icon3.png"
            },
            {
              "name": "Photo App Four",
              "link": "com.example.photo.four",
              "icon": "images/icon4.png"
            },
            {
              "name": "Photo App Five",
              "link": "com.example.photo.five",
              "icon": "images/icon5.png"
            },
            {
              "name": "Photo App Six",
              "link": "com.example.photo.six",
              "icon": "images/icon6.png"
            },
            {
              "name": "Photo App Seven",
              "link": "com.example.photo.seven",
              "icon": "images/icon1.png"
            },
            {
              "name": "Photo App Eight",
              "link": "com.example.photo.eight",
              "icon": "images/icon2.png"
            },
            {
              "name": "Photo App Nine",
              "link": "com.example.photo.nine",
              "icon": "images/icon3.png"
            },
            {
              "name": "Photo App Ten",
              "link": "com.example.photo.ten",
              "icon": "images/icon4.png"
            },
            {
              "name": "Photo App Eleven",
              "link": "com.example.photo.eleven",
              "icon": "images/icon5.png"
            },
            {
              "name": "Photo App Twelve",
              "link": "com.example.photo.twelve",
              "icon": "images/icon6.png"
            }
          ]
        },
        {
          "app_name": "Photo Extra",
          "app_package": "com.example.hub.photoextra",
          "banner": "images/hub_photo.png",
          "Apps": [
            {
              "name": "Photoextra App One",
              "link": "com.example.photoextra.one",
              "icon": "images/icon1.png"
            },
            {
              "name": "Photoextra App Two",
              "link": "com.example.photoextra.two",
              "icon": "images/icon2.png"
            }
          ]
        }
      ]
    },
    {
      "cat_name": "Games",
      "cat_array": [
        {
          "app_name": "Games Pick",
          "app_package": "com.example.hub.games",
          "banner": "images/hub_games.png",
          "Apps": [
            {
              "name": "Games App One",
              "link": "com.example.games.one",
              "icon": "images/icon1.png"
            },
            {
              "name": "Games App Two",
              "link": "com.example.games.two",
              "icon": "images/icon2.png"
            },
            {
              "name": "Games App Three",
              "link": "com.example.games.three",
              "icon": "images/icon3.png"
            },
            {
              "name": "Games App Four",
              "link": "com.example.games.four",
              "icon": "images/icon4.png"
            },
            {
              "name": "Games App Five",
              "link": "com.example.games.five",
              "icon": "images/icon5.png"
            }
          ]
        }
      ]
    }
  ]
}
